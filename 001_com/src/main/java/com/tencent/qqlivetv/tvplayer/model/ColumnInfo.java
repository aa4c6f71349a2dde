package com.tencent.qqlivetv.tvplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel order is selected, index, count, position. The Parcel constructor must read in the
 * same order.
 */
public class ColumnInfo implements Parcelable {
    public static final Parcelable.Creator<ColumnInfo> CREATOR = new Parcelable.Creator<ColumnInfo>() {
        @Override // android.os.Parcelable.Creator
        public ColumnInfo createFromParcel(Parcel parcel) {
            return new ColumnInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ColumnInfo[] newArray(int i) {
            return new ColumnInfo[i];
        }
    };
    public int count;
    public int index;
    public int position;
    public boolean selected = false;
    // Paging state of a column played in full (not parcelled): whether loaded pages are added to
    // the list, and the loading state of the next page (0: none loading).
    public boolean isAppend;
    public int loadingState;

    /**
     * No file descriptors are written, so this returns 0.
     */
    public int describeContents() {
        return 0;
    }

    public ColumnInfo(int index, int count, int position) {
        this.index = index;
        this.count = count;
        this.position = position;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // A boolean is stored as one byte, 1 or 0; readByte != 0 turns it back.
        parcel.writeByte(this.selected ? (byte) 1 : 0);
        parcel.writeInt(this.index);
        parcel.writeInt(this.count);
        parcel.writeInt(this.position);
    }

    /**
     * Reads must follow writeToParcel field for field. A mismatch shifts every later value.
     */
    protected ColumnInfo(Parcel parcel) {
        this.selected = parcel.readByte() != 0;
        this.index = parcel.readInt();
        this.count = parcel.readInt();
        this.position = parcel.readInt();
    }
}
