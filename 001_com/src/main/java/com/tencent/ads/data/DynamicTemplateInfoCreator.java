package com.tencent.ads.data;

import android.os.Parcel;
import android.os.Parcelable;

class DynamicTemplateInfoCreator implements Parcelable.Creator<DynamicTemplateInfo> {

    @Override
    public DynamicTemplateInfo createFromParcel(Parcel source) {
        return new DynamicTemplateInfo(source);
    }

    @Override
    public DynamicTemplateInfo[] newArray(int size) {
        return new DynamicTemplateInfo[size];
    }
}
