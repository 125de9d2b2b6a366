package com.torsavia.xplayer.cast;

import android.os.Parcel;
import android.os.Parcelable;

public class CastMediaBean implements Parcelable {
    public static final Creator<CastMediaBean> CREATOR = new Creator<CastMediaBean>() {
        @Override
        public CastMediaBean createFromParcel(Parcel parcel) {
            return new CastMediaBean(parcel);
        }

        @Override
        public CastMediaBean[] newArray(int i) {
            return new CastMediaBean[i];
        }
    };
    // As PlayerControls.buildCastInfo fills them and CastService reads them: title is the file
    // path, url the display title, subtitleUrl the MIME type, position the length, duration the
    // start position and thumbnailUrl the subtitle path.
    public long duration;
    public long position;
    public String subtitleUrl;
    public String thumbnailUrl;
    public String title;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings start null and longs start 0. readString and writeString carry null through.
     */
    public CastMediaBean() {
    }

    /**
     * The read order must match writeToParcel exactly: title, url, subtitleUrl, position,
     * duration, thumbnailUrl. A new field must go in the same place in both.
     */
    private CastMediaBean(Parcel parcel) {
        this.title = parcel.readString();
        this.url = parcel.readString();
        this.subtitleUrl = parcel.readString();
        this.position = parcel.readLong();
        this.duration = parcel.readLong();
        this.thumbnailUrl = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.url);
        parcel.writeString(this.subtitleUrl);
        parcel.writeLong(this.position);
        parcel.writeLong(this.duration);
        parcel.writeString(this.thumbnailUrl);
    }
}
