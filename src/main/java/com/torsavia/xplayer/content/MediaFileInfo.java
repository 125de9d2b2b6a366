/*
 * Describes one media file for listing and playback: its path, derived name and folder, and its
 * duration with a formatted text. It also holds a playback position, a selection state, an
 * optional recent-playback record and optional audio info. The setters keep derived fields in
 * step: setFilePath fills the name and folder, setDuration refreshes durationText, and
 * setRecentRecord passes its duration through setDuration. The object is a Parcelable, and the
 * nested DBBean and ExMusicInfo travel inside it as parcelables.
 */
package com.torsavia.xplayer.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import unnamed.TimeFormatter;

public class MediaFileInfo implements Parcelable {

    private String filePath;
    private String folderPath;
    private String fileName;
    private String durationText;

    /**
     * Stays -1 until a duration is set, marking it as not yet known.
     */
    private long duration;

    private long position;

    private int type;
    private boolean checked;

    public String tag;

    private RecentMediaStorage.DBBean recentRecord;
    private ExMusicInfo musicInfo;

    public long dateAdded;


    public MediaFileInfo() {
        duration = -1;
        durationText = null;
    }

    /**
     * Leaves folderPath unchanged when the path is empty or the file does not exist on disk, so
     * folderPath can stay null or keep an earlier value.
     */
    private void updateFolderPath() {
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        if (!file.exists()) return;
        folderPath = file.getParentFile().getAbsolutePath();
    }

    public RecentMediaStorage.DBBean getRecentRecord() {
        return recentRecord;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public ExMusicInfo getMusicInfo() {
        return musicInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public long getSavedPosition() {
        // Returns the attached record's position rather than the position field, and 0 when no
        // record is attached.
        return recentRecord == null ? 0 : recentRecord.position;
    }

    public String getDurationText() {
        return durationText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setRecentRecord(RecentMediaStorage.DBBean recentRecord) {
        this.recentRecord = recentRecord;
        // A null record clears the link but keeps the current duration. A non-null record
        // overwrites duration and durationText with the record's values.
        if (recentRecord != null) {
            setDuration(recentRecord.duration);
        }
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // durationText is recomputed on every set, so the number and its text never drift apart.
        durationText = TimeFormatter.formatDuration(duration);
    }

    public void setMusicInfo(ExMusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        // The name is derived from the path only when none was set, so calling setFileName before
        // setFilePath keeps the custom name.
        if (fileName == null) {
            this.fileName = TimeFormatter.getFileName(filePath);
        }
        updateFolderPath();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Restores fields directly rather than through setters, so folderPath comes from the parcel
     * without a disk check and durationText is not recomputed.
     */
    private MediaFileInfo(Parcel in) {
        filePath = in.readString();
        fileName = in.readString();
        type = in.readInt();
        duration = in.readLong();
        position = in.readLong();
        durationText = in.readString();
        dateAdded = in.readLong();
        checked = in.readByte() != 0;
        tag = in.readString();

        // The class loaders of the nested types let readParcelable find their CREATORs; a null
        // written by writeParcelable comes back as null.
        recentRecord = in.readParcelable(RecentMediaStorage.DBBean.class.getClassLoader());
        musicInfo = in.readParcelable(ExMusicInfo.class.getClassLoader());

        folderPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order here must mirror the Parcel constructor, with folderPath last after the
        // two nested parcelables.
        parcel.writeString(filePath);
        parcel.writeString(fileName);
        parcel.writeInt(type);
        parcel.writeLong(duration);
        parcel.writeLong(position);
        parcel.writeString(durationText);
        parcel.writeLong(dateAdded);
        parcel.writeByte((byte) (checked ? 1 : 0));
        parcel.writeString(tag);

        parcel.writeParcelable(recentRecord, i);
        parcel.writeParcelable(musicInfo, i);

        parcel.writeString(folderPath);
    }

    public static final Creator<MediaFileInfo> CREATOR = new Creator<MediaFileInfo>() {
        @Override
        public MediaFileInfo createFromParcel(Parcel in) {
            return new MediaFileInfo(in);
        }

        @Override
        public MediaFileInfo[] newArray(int size) {
            return new MediaFileInfo[size];
        }
    };
}
