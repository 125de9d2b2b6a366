/*
 * Holds one storage volume's path, name, manufacturer, disk type and volume label, along with
 * removable, mounted, USB and SD-card flags, and carries it across Android Parcels. writeToParcel
 * and the Parcel constructor must handle the nine fields in the same order, with booleans as
 * single bytes, or values land in the wrong fields on the receiving side. CREATOR is the hook the
 * platform calls to rebuild an instance from a Parcel. Only name and path can change after
 * construction.
 */
package com.torsavia.xplayer.xfolder.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyDiskInfo implements Parcelable {

    private boolean removable;
    private String path;
    private boolean mounted;
    private boolean usb;
    private boolean sdCard;
    private String name;
    private String manufacturer;
    private String diskType;
    private String volumeLabel;

    public MyDiskInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any nonzero byte counts as
     * true.
     */
    protected MyDiskInfo(Parcel in) {
        removable = in.readByte() != 0;
        path = in.readString();
        mounted = in.readByte() != 0;
        usb = in.readByte() != 0;
        sdCard = in.readByte() != 0;
        name = in.readString();
        manufacturer = in.readString();
        diskType = in.readString();
        volumeLabel = in.readString();
    }

    public MyDiskInfo(String volumeLabel, boolean removable, String path, boolean mounted,
                      boolean usb, boolean sdCard, String name, String manufacturer, String diskType) {
        super();
        this.volumeLabel = volumeLabel;
        this.removable = removable;
        this.path = path;
        this.mounted = mounted;
        this.usb = usb;
        this.sdCard = sdCard;
        this.name = name;
        this.manufacturer = manufacturer;
        this.diskType = diskType;
    }

    /**
     * Same as the nine-argument constructor except volumeLabel, which stays null.
     */
    public MyDiskInfo(boolean removable, String path, boolean mounted,
                      boolean isUsb, boolean isSdCard, String name, String manufacturer, String diskType) {
        super();
        this.removable = removable;
        this.path = path;
        this.mounted = mounted;
        this.usb = isUsb;
        this.sdCard = isSdCard;
        this.diskType = diskType;
        this.name = name;
        this.manufacturer = manufacturer;
    }

    public String getName() {
        return this.name;
    }
    public String getPath(){
        return this.path;
    }
    public boolean isUsb(){
        return usb;
    }
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * volumeLabel is left out, so two instances that differ only in label print the same.
     */
    @Override
    public String toString() {
        return "MyDiskInfo{" +
                "removable=" + removable +
                ", path='" + path + '\'' +
                ", mounted=" + mounted +
                ", isUsb=" + usb +
                ", isSdCard=" + sdCard +
                ", name='" + name + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", diskType='" + diskType + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0; volumeLabel goes last to match the read order in the
        // Parcel constructor.
        dest.writeByte((byte) (removable ? 1 : 0));
        dest.writeString(path);
        dest.writeByte((byte) (mounted ? 1 : 0));
        dest.writeByte((byte) (usb ? 1 : 0));
        dest.writeByte((byte) (sdCard ? 1 : 0));
        dest.writeString(name);
        dest.writeString(manufacturer);
        dest.writeString(diskType);
        dest.writeString(volumeLabel);
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray supplies a
     * typed array of the requested size.
     */
    public static final Creator<MyDiskInfo> CREATOR = new Creator<MyDiskInfo>() {
        @Override
        public MyDiskInfo createFromParcel(Parcel in) {
            return new MyDiskInfo(in);
        }

        @Override
        public MyDiskInfo[] newArray(int size) {
            return new MyDiskInfo[size];
        }
    };
}
