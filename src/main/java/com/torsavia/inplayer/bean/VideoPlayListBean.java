package com.torsavia.inplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsavia.xplayer.content.RecentMediaStorage;

/**
 * Parcelable playlist entry. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order with the same types. A mismatch shifts every later read.
 * <p>
 * Several fields hold other values than their names say: uri is the path, displayName the file
 * name, size the media duration, duration the saved play position, dateModified the file size in
 * bytes, position the file date, selected marks an audio item, and for audio height is the media
 * store id (the album art key), width the bitrate, thumbnailPath the artist, subtitlePath the album.
 */
public class VideoPlayListBean implements Parcelable {

    public String uri;
    public long size;
    public String displayName;
    public long duration;
    public String mimeType;

    public RecentMediaStorage.ExInfo extraInfo;
    /**
     * Both track indexes default to -1 until set, and they are parceled as plain ints.
     */
    public int audioTrackIndex = -1;
    public int subtitleTrackIndex = -1;

    public boolean selected;

    public String thumbnailPath;
    public long dateModified;
    public long position;
    public String subtitlePath;

    public int width;
    public int height;
    public int rotation;

    /**
     * Position in a saved playlist (PlayListStore keeps it in the item's json, key "e").
     */
    public int order;
    public int artistId;
    /**
     * The source type BackgroundPlayer records history under.
     */
    public int playMode;
    public int loopStart;
    /**
     * Items marked so are played without being saved to the play history.
     */
    public boolean noHistory;

    public VideoPlayListBean() {

    }

    private VideoPlayListBean(Parcel in) {
        uri = in.readString();
        size = in.readLong();
        displayName = in.readString();
        duration = in.readLong();
        mimeType = in.readString();

        // The ExInfo class loader lets the nested Parcelable be rebuilt. A null extraInfo is
        // written as null and read back as null.
        extraInfo = in.readParcelable(RecentMediaStorage.ExInfo.class.getClassLoader());
        audioTrackIndex = in.readInt();
        subtitleTrackIndex = in.readInt();
        // The boolean is stored as one byte, and any nonzero value reads back as true.
        selected = in.readByte() != 0;

        thumbnailPath = in.readString();
        dateModified = in.readLong();
        position = in.readLong();
        subtitlePath = in.readString();

        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();

        order = in.readInt();
        artistId = in.readInt();
        playMode = in.readInt();
        loopStart = in.readInt();
        noHistory = in.readByte() != 0;
    }

    public static final Creator<VideoPlayListBean> CREATOR = new Creator<VideoPlayListBean>() {
        @Override
        public VideoPlayListBean createFromParcel(Parcel in) {
            return new VideoPlayListBean(in);
        }

        @Override
        public VideoPlayListBean[] newArray(int size) {
            return new VideoPlayListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeLong(size);
        dest.writeString(displayName);
        dest.writeLong(duration);
        dest.writeString(mimeType);

        dest.writeParcelable(extraInfo, flags);
        dest.writeInt(audioTrackIndex);
        dest.writeInt(subtitleTrackIndex);
        dest.writeByte((byte) (selected ? 1 : 0));

        dest.writeString(thumbnailPath);
        dest.writeLong(dateModified);
        dest.writeLong(position);
        dest.writeString(subtitlePath);

        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);

        dest.writeInt(order);
        dest.writeInt(artistId);
        dest.writeInt(playMode);
        dest.writeInt(loopStart);
        dest.writeByte((byte) (noHistory ? 1 : 0));
    }
}
