package com.tencent.qqlivetv.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the upgrade dialog shows for one available upgrade: the package type, the texts, how much
 * the upgrade is forced (an UpgradeManager.UpgradeType ordinal), whether the plugin SDK performs
 * it, the optional activity dialog, and whether download progress is shown. It travels to the upgrade page inside the intent.
 */
public class UpgradeUiInfo implements Parcelable {
    public UpgradePackageType packageType;
    public String title;
    public String versionName;
    public String description;
    public boolean isSdkMode;
    public int forceLevel;
    public UpgradeDialogInfo dialogInfo;
    public String positiveText;
    public String positiveTips;
    public String negativeText;
    public String progressText;
    public boolean showDownloadingProgress;

    public UpgradeUiInfo(UpgradePackageType packageType) {
        this.packageType = packageType == null ? UpgradePackageType.UNKNOWN : packageType;
    }

    protected UpgradeUiInfo(Parcel in) {
        int type = in.readInt();
        packageType = type < 0 ? UpgradePackageType.UNKNOWN : UpgradePackageType.values()[type];
        title = in.readString();
        versionName = in.readString();
        description = in.readString();
        isSdkMode = in.readByte() != 0;
        forceLevel = in.readInt();
        dialogInfo = in.readParcelable(UpgradeDialogInfo.class.getClassLoader());
        positiveText = in.readString();
        positiveTips = in.readString();
        negativeText = in.readString();
        progressText = in.readString();
        showDownloadingProgress = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(packageType == null ? -1 : packageType.ordinal());
        dest.writeString(title);
        dest.writeString(versionName);
        dest.writeString(description);
        dest.writeByte(isSdkMode ? (byte) 1 : (byte) 0);
        dest.writeInt(forceLevel);
        dest.writeParcelable(dialogInfo, flags);
        dest.writeString(positiveText);
        dest.writeString(positiveTips);
        dest.writeString(negativeText);
        dest.writeString(progressText);
        dest.writeByte(showDownloadingProgress ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpgradeUiInfo> CREATOR = new Creator<UpgradeUiInfo>() {
        @Override
        public UpgradeUiInfo createFromParcel(Parcel in) {
            return new UpgradeUiInfo(in);
        }

        @Override
        public UpgradeUiInfo[] newArray(int size) {
            return new UpgradeUiInfo[size];
        }
    };
}
