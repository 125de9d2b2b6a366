/*
 * Parcelable bundle of cast items with two ints and a title, sent as one unit.
 */
package com.torsavia.xplayer.cast;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CastMediaBeanList implements Parcelable {
    public static final Creator<CastMediaBeanList> CREATOR = new Creator<CastMediaBeanList>() {
        @Override
        public CastMediaBeanList createFromParcel(Parcel parcel) {
            return new CastMediaBeanList(parcel);
        }

        @Override
        public CastMediaBeanList[] newArray(int i) {
            return new CastMediaBeanList[i];
        }
    };
    // As PlayerControls.buildCastInfo fills them and CastService reads them: index is the start
    // position, total the index of the item to start with and title the list's name.
    final int index;
    final ArrayList<CastMediaBean> items;
    final String title;
    final int total;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list is stored as given, not copied.
     */
    public CastMediaBeanList(int index, int total, ArrayList<CastMediaBean> items, String title) {
        this.index = index;
        this.total = total;
        this.items = items;
        this.title = title;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: index, total, title, items.
     * Changing one side without the other misaligns every later field.
     */
    private CastMediaBeanList(Parcel parcel) {
        this.index = parcel.readInt();
        this.total = parcel.readInt();
        this.title = parcel.readString();
        // createTypedArrayList rebuilds each element through CastMediaBean.CREATOR, and a null
        // list written by writeTypedList comes back as null.
        this.items = parcel.createTypedArrayList(CastMediaBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.index);
        parcel.writeInt(this.total);
        parcel.writeString(this.title);
        parcel.writeTypedList(this.items);
    }
}
