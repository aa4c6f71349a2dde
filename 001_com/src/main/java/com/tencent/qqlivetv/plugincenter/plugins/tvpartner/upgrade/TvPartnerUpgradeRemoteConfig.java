/*
 * Describes an upgrade offer delivered by remote config. It holds the package type, the target
 * version name, build and code, the title and description, toast text with a flag for showing it,
 * a force value, the app store URI, dialog info, confirm-button text and a spare Bundle. It is the
 * input that the performer's loadUpgradeInfo takes. The type is fixed at construction, and every
 * other field is set through setters that store values unchecked.
 */
package com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.upgrade.UpgradeDialogInfo;
import com.tencent.qqlivetv.upgrade.UpgradePackageType;

/**
 * 远程配置信息
 */
@Keep
public class TvPartnerUpgradeRemoteConfig {

    /** 类型 {@link UpgradePackageType} */
    private final UpgradePackageType mUpgradeType;

    /** 最新的app版本 **/
    private String mAppVersion = "";

    /** 最新的app build版本 **/
    private String mAppVersionBuild = "";

    /** 最新的app 版本号 **/
    private long mAppVersionCode = 0L;

    /** 更新标题 **/
    private String mTitle = "";

    /** 描述 */
    private String mDescription = "";

    /** 弹框提示 */
    private String mToastTips = "";

    /** true 表示需要弹框；false 表示不需要弹框 */
    private boolean mNeedToast = false;

    /** 是否强制更新 **/
    private int mForce = 0;

    /** 应用市场 Uri地址 **/
    private String mAppStoreUri = "";

    /** 对话框信息 */
    private UpgradeDialogInfo mDialogInfo = null;

    /** 弹框确认文案 */
    private String mPositiveTips = "";

    /** 扩展信息 预留 */
    private Bundle mExtra;

    /**
     * Only the package type is required. Strings start empty, the version code and force value
     * start at 0, the toast flag starts false, and dialog info and extra start null.
     */
    public TvPartnerUpgradeRemoteConfig(UpgradePackageType upgradeType) {
        this.mUpgradeType = upgradeType;
    }

    public String getAppStoreUri() {
        return mAppStoreUri;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getAppVersionBuild() {
        return mAppVersionBuild;
    }

    public long getAppVersionCode() {
        return mAppVersionCode;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Null until setDialogInfo is called, so callers must handle a missing dialog.
     */
    public UpgradeDialogInfo getDialogInfo() {
        return mDialogInfo;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    /**
     * Returned as stored, since this class puts no range on the value. It is 0 when setForce was
     * never called.
     */
    public int getForce() {
        return mForce;
    }

    public String getPositiveTips() {
        return mPositiveTips;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getToastTips() {
        return mToastTips;
    }

    public UpgradePackageType getUpgradeType() {
        return mUpgradeType;
    }

    /**
     * False by default and independent of getToastTips, so a non-empty tip text does not turn this
     * on by itself.
     */
    public boolean isNeedToast() {
        return mNeedToast;
    }

    public void setAppStoreUri(String mAppStoreUri) {
        this.mAppStoreUri = mAppStoreUri;
    }

    public void setAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }

    public void setAppVersionBuild(String mAppVersionBuild) {
        this.mAppVersionBuild = mAppVersionBuild;
    }

    public void setAppVersionCode(long mAppVersionCode) {
        this.mAppVersionCode = mAppVersionCode;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setDialogInfo(UpgradeDialogInfo mDialogInfo) {
        this.mDialogInfo = mDialogInfo;
    }

    /**
     * Stores the caller's Bundle itself, not a copy, so later edits to it are seen through
     * getExtra.
     */
    public void setExtra(Bundle mExtra) {
        this.mExtra = mExtra;
    }

    public void setForce(int mForce) {
        this.mForce = mForce;
    }

    public void setNeedToast(boolean mNeedToast) {
        this.mNeedToast = mNeedToast;
    }

    public void setPositiveTips(String mPositiveTips) {
        this.mPositiveTips = mPositiveTips;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setToastTips(String mToastTips) {
        this.mToastTips = mToastTips;
    }

    @Override
    public String toString() {
        // The version, title, description, toast and store strings print inside double quotes.
        // Positive tips, numbers, flags, dialog info and extra print bare, and unset objects show
        // as null.
        return "{" +
                "mUpgradeType=" + mUpgradeType +
                ", mAppVersion=\"" + mAppVersion + '\"' +
                ", mAppVersionBuild=\"" + mAppVersionBuild + '\"' +
                ", mAppVersionCode=" + mAppVersionCode +
                ", mTitle=\"" + mTitle + '\"' +
                ", mDescription=\"" + mDescription + '\"' +
                ", mToastTips=\"" + mToastTips + '\"' +
                ", mNeedToast=" + mNeedToast +
                ", mForce=" + mForce +
                ", mAppStoreUri=\"" + mAppStoreUri + '\"' +
                ", mDialogInfo=" + mDialogInfo +
                ", mPositiveTips=" + mPositiveTips +
                ", mExtra=" + mExtra +
                '}';
    }
}
