package com.tencent.adcore.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Fields that every ad order shares: how to open the advertiser's app, the mini program and the
 * SPA landing page. Subclasses write these first to a Parcel and read them back in the same order.
 */
public class AdCoreItem implements Parcelable, Serializable {

    public boolean openAppEnable;

    public String openAppName;

    public String openAppPackage;

    public String openAppScheme;

    public String nativeUrl;

    public String miniProgramUsername;

    public String miniProgramPath;

    public int miniProgramEnv;

    public SpaParams spaParams;

    public AdCoreItem() {
    }

    public AdCoreItem(Parcel parcel) {
        openAppEnable = parcel.readInt() == 1;
        openAppName = parcel.readString();
        openAppPackage = parcel.readString();
        openAppScheme = parcel.readString();
        nativeUrl = parcel.readString();
        miniProgramUsername = parcel.readString();
        miniProgramPath = parcel.readString();
        miniProgramEnv = parcel.readInt();
        spaParams = (SpaParams) parcel.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(openAppEnable ? 1 : 0);
        dest.writeString(openAppName);
        dest.writeString(openAppPackage);
        dest.writeString(openAppScheme);
        dest.writeString(nativeUrl);
        dest.writeString(miniProgramUsername);
        dest.writeString(miniProgramPath);
        dest.writeInt(miniProgramEnv);
        dest.writeSerializable(spaParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOpenAppPackage() {
        return openAppPackage;
    }

    public boolean isOpenAppEnable() {
        return openAppEnable;
    }

    public String getOpenAppScheme() {
        return openAppScheme;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }
}
