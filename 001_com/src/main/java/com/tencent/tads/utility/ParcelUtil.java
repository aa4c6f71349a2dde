package com.tencent.tads.utility;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtil {

    public static Parcel unmarshall(byte[] value) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(value, 0, value.length);
        parcel.setDataPosition(0);
        return parcel;
    }

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
