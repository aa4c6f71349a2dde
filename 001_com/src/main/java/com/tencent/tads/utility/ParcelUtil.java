package com.tencent.tads.utility;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtil {

    public static Parcel unmarshall(byte[] value) {
        return null;
    }

    public static byte[] marshall(Parcelable parcelable) {
        return null;
    }
}
