/*
 * Holds the audio properties of a track and moves them between Android components as a Parcelable.
 * The properties are title, artist, duration, bitrate, sample rate and channel count. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order. CREATOR
 * connects the Parcel constructor to Android's unparceling.
 */
package com.torsavia.xplayer.content;

import android.os.Parcel;
import android.os.Parcelable;

public class ExMusicInfo implements Parcelable {

    private int bitrate;
    private int duration;

    private int channelCount;
    private int sampleRate;

    private String title;
    private String artist;

    public ExMusicInfo() {
    }

    /**
     * Reads in the order title, artist, duration, bitrate, sampleRate, channelCount. This differs
     * from the field declaration order and must match writeToParcel exactly.
     */
    public ExMusicInfo(Parcel in) {
        title = in.readString();
        artist = in.readString();
        duration = in.readInt();
        bitrate = in.readInt();
        sampleRate = in.readInt();
        channelCount = in.readInt();
    }

    public String getArtist() {
        return artist;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(artist);
        parcel.writeInt(duration);
        parcel.writeInt(bitrate);
        parcel.writeInt(sampleRate);
        parcel.writeInt(channelCount);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; newArray returns an array
     * filled with nulls.
     */
    public static final Creator<ExMusicInfo> CREATOR = new Creator<ExMusicInfo>() {
        @Override
        public ExMusicInfo createFromParcel(Parcel in) {
            return new ExMusicInfo(in);
        }

        @Override
        public ExMusicInfo[] newArray(int size) {
            return new ExMusicInfo[size];
        }
    };
}
