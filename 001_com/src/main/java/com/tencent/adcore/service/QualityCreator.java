/*
 * Rebuilds AdCoreQuality objects from a Parcel for Android's Parcelable mechanism; the untyped
 * Creator methods delegate to typed helpers.
 */
package com.tencent.adcore.service;

import android.os.Parcel;
import android.os.Parcelable;

final class QualityCreator implements Parcelable.Creator {
    QualityCreator() {
    }

    /**
     * Reads the fields in a fixed order: an int, three longs, a string, then an int. The writing
     * side must use exactly this order, or the values shift.
     */
    public AdCoreQuality readQuality(Parcel parcel) {
        AdCoreQuality quality = new AdCoreQuality();
        quality.adType = parcel.readInt();
        quality.adShownTime = parcel.readLong();
        quality.lpLoadDuration = parcel.readLong();
        quality.lpStayDuration = parcel.readLong();
        quality.extraInfo = parcel.readString();
        quality.index = parcel.readInt();
        return quality;
    }

    public AdCoreQuality[] newQualityArray(int i) {
        return new AdCoreQuality[i];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readQuality(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newQualityArray(size);
    }
}
