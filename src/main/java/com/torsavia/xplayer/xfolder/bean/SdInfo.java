/*
 * Describes one storage volume by path, total and free size, label, an int type, removable,
 * mounted and read-only flags, and an optional UsbDevice, and makes it Parcelable. The Parcel
 * constructor must read fields in the same order writeToParcel writes them, with usbDevice last as
 * a nested Parcelable. No accessors are shown, so the fields are only filled and read through
 * parceling.
 */
package com.torsavia.xplayer.xfolder.bean;

import android.hardware.usb.UsbDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class SdInfo extends DiskInfoBase implements Parcelable {

    private String path;
    private boolean removable;
    private boolean mounted;
    private long totalSize;
    private long freeSize;
    private String label;
    private int type;
    private boolean readOnly;
    public SdInfo(){}
    public SdInfo(Parcel in)
    {
        this.path = in.readString();
        // Only a byte equal to 1 reads as true, which matches the 1/0 bytes writeToParcel writes.
        this.removable = in.readByte() == 1;
        this.mounted = in.readByte() == 1;
        this.totalSize = in.readLong();
        this.freeSize = in.readLong();
        this.label = in.readString();
        this.type = in.readInt();
        this.readOnly = in.readByte() == 1;
        // The nested UsbDevice is rebuilt with UsbDevice's own class loader and must stay the last
        // value read.
        this.usbDevice = (UsbDevice) in.readParcelable(UsbDevice.class.getClassLoader());
    }
    private UsbDevice usbDevice;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeByte((byte) (this.removable?1:0));
        dest.writeByte((byte) (this.mounted?1:0));
        dest.writeLong(this.totalSize);
        dest.writeLong(this.freeSize);
        dest.writeString(this.label);
        dest.writeInt(this.type);
        dest.writeByte((byte) (this.readOnly?1:0));
        dest.writeParcelable(this.usbDevice, flags);
    }
    public final static Creator<SdInfo> CREATOR = new Creator<SdInfo>() {

        @Override
        public SdInfo createFromParcel(Parcel source) {
            return (new SdInfo(source));
        }

        @Override
        public SdInfo[] newArray(int size) {
            return (new SdInfo[size]);
        }
    };
}
