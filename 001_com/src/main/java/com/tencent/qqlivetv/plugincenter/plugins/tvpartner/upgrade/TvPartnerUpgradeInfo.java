/*
 * Carries the newest app release found by an upgrade check. It holds the package type, the version
 * name, build and code, the title, description, install-package path, app store URI, the check
 * time and a spare Bundle. The type is fixed at construction. Every other field starts empty, zero
 * or -1 and is set through plain setters that do no checks.
 */
package com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.upgrade.UpgradePackageType;

/**
 * APP最新一版升级信息
 */
@Keep
public class TvPartnerUpgradeInfo {

    /** 类型 {@link UpgradePackageType} */
    private final UpgradePackageType mUpgradeType;

    /** 最新的app版本 */
    private String mNewAppVersion = "";

    /** 最新的app build版本 */
    private String mNewAppVersionBuild = "";

    /** 最新的app 版本号 */
    private long mNewAppVersionCode = 0L;

    /** 更新标题 */
    private String mTitle = "";

    /** 描述 */
    private String mDescription = "";

    /** 升级安装包下载地址 */
    private String mApkInstallPath = "";

    /** 应用市场 Uri */
    private String mStoreUri = "";

    /** 检查更新的时间 */
    private long mCheckUpgradeTime = -1L;

    /** 扩展信息 预留 */
    private Bundle mExtra = null;

    /**
     * The type cannot change afterwards. A null argument is stored as given, and toString prints
     * it as null.
     */
    public TvPartnerUpgradeInfo(UpgradePackageType upgradeType) {
        this.mUpgradeType = upgradeType;
    }

    public String getApkInstallPath() {
        return mApkInstallPath;
    }

    /**
     * Returns -1 until setCheckUpgradeTime is called.
     */
    public long getCheckUpgradeTime() {
        return mCheckUpgradeTime;
    }

    public String getDescription() {
        return mDescription;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public String getNewAppVersion() {
        return mNewAppVersion;
    }

    public String getNewAppVersionBuild() {
        return mNewAppVersionBuild;
    }

    public long getNewAppVersionCode() {
        return mNewAppVersionCode;
    }

    public String getStoreUri() {
        return mStoreUri;
    }

    public String getTitle() {
        return mTitle;
    }

    public UpgradePackageType getUpgradeType() {
        return mUpgradeType;
    }

    public void setApkInstallPath(String mApkInstallPath) {
        this.mApkInstallPath = mApkInstallPath;
    }

    public void setCheckUpgradeTime(long mCheckUpgradeTime) {
        this.mCheckUpgradeTime = mCheckUpgradeTime;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Stores the caller's Bundle itself, not a copy, so changes made to it after this call show up
     * through getExtra. It stays null until this is called.
     */
    public void setExtra(Bundle mExtra) {
        this.mExtra = mExtra;
    }

    public void setNewAppVersion(String mNewAppVersion) {
        this.mNewAppVersion = mNewAppVersion;
    }

    public void setNewAppVersionBuild(String mNewAppVersionBuild) {
        this.mNewAppVersionBuild = mNewAppVersionBuild;
    }

    public void setNewAppVersionCode(long mNewAppVersionCode) {
        this.mNewAppVersionCode = mNewAppVersionCode;
    }

    public void setStoreUri(String mStoreUri) {
        this.mStoreUri = mStoreUri;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public String toString() {
        // String fields are wrapped in double quotes, so empty values show as "" instead of
        // vanishing. The type, numbers and extra print bare, and an unset extra shows as null.
        return "{" +
                "mUpgradeType=" + mUpgradeType +
                ", mNewAppVersion=\"" + mNewAppVersion + '\"' +
                ", mNewAppVersionBuild=\"" + mNewAppVersionBuild + '\"' +
                ", mNewAppVersionCode=" + mNewAppVersionCode +
                ", mTitle=\"" + mTitle + '\"' +
                ", mDescription=\"" + mDescription + '\"' +
                ", mApkInstallPath=\"" + mApkInstallPath + '\"' +
                ", mStoreUri=\"" + mStoreUri + '\"' +
                ", mCheckUpgradeTime=" + mCheckUpgradeTime +
                ", mExtra=" + mExtra +
                '}';
    }
}
