package com.tencent.ads.data;

import android.os.Parcel;
import android.os.Parcelable;

class OutPlayerReportItemCreator implements Parcelable.Creator<OutPlayerReportItem> {

    @Override
    public OutPlayerReportItem createFromParcel(Parcel source) {
        return new OutPlayerReportItem(source);
    }

    @Override
    public OutPlayerReportItem[] newArray(int size) {
        return new OutPlayerReportItem[size];
    }
}
