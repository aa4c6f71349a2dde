package com.tencent.adcore.data;

import android.os.Parcel;

public class AdCoreItem {

    public AdCoreItem(Parcel parcel) {
    }

    private boolean openAppPackage;

    private boolean openAppEnable;

    private Object openAppScheme;

    private String nativeUrl;

    public boolean getOpenAppPackage() {
        return openAppPackage;
    }

    public boolean isOpenAppEnable() {
        return openAppEnable;
    }

    public Object getOpenAppScheme() {
        return openAppScheme;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }
}
