/*
 * Holds one process-wide set of app start-up state: the app context, start time, guid, and flags
 * for cold start, splash, the privacy screen, panel requests, new users, default data and
 * upgrades. Each value is a plain field with a getter and a setter and no locking, reached through
 * the lazily created instance from get(). setShowingSplash is the one place where fields are
 * linked, because it also marks the splash as shown.
 */
package com.tencent.qqlivetv.infmgr;

import android.content.Context;

/**
 * APP 运行环境
 */
public class AppRuntimeEnv {


    private boolean isChosenDefaultData = false;

    /**
     * The nested holder class is initialised on first use, so the instance is created lazily and
     * once, and JVM class initialisation makes that construction thread-safe.
     */
    private static final class AppRuntimeEnvHolder {
        public static final AppRuntimeEnv instance = new AppRuntimeEnv();
    }

    // app 上下文
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    // 启动时间
    private long mStartTime;

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    // guid
    private String mGuid;

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        this.mGuid = guid;
    }

    // 是否是冷启动
    private boolean mIsColdStart = true;

    // 是否app启动完成
    private boolean mIsAppStarted;

    public boolean isAppStarted() {
        return mIsAppStarted;
    }

    public void setIsAppStarted(boolean isStarted) {
        this.mIsAppStarted = isStarted;
    }

    // 是否详情页或者排行榜播放器启动
    private boolean mIsDetailOrRankPlayStarted;

    public boolean isDetailOrRankPlayStarted() {
        return mIsDetailOrRankPlayStarted;
    }

    public void setIsDetailOrRankPlayStarted(boolean isPlayStarted) {
        this.mIsDetailOrRankPlayStarted = isPlayStarted;
    }

    private boolean mIsPrivacyActivityShowed = false;

    public boolean isPrivacyActivityShowed() {
        return mIsPrivacyActivityShowed;
    }

    public void setIsPrivacyActivityShowed(boolean isShowed) {
        mIsPrivacyActivityShowed = isShowed;
    }

    /**
     * setShowingSplash never resets this flag; only setShowedSplash(false) clears it.
     */
    private boolean mHasShowSplash = false;

    public boolean hasShowedSplash() {
        return mHasShowSplash;
    }

    public void setShowedSplash(boolean showed) {
        mHasShowSplash = showed;
    }

    private boolean mIsShowingSplash = false;

    public boolean isIsShowingSplash() {
        return mIsShowingSplash;
    }

    /**
     * Starting the splash also records that it has been shown, and stopping it leaves that record
     * alone. After setShowingSplash(true) and then setShowingSplash(false), hasShowedSplash stays
     * true and isIsShowingSplash returns false.
     */
    public void setShowingSplash(boolean showing) {
        mIsShowingSplash = showing;
        if (mIsShowingSplash) {
            mHasShowSplash = true;
        }
    }

    // 判断首页侧面板是否请求过
    private boolean mIsCyneZoRequested = false;
    public boolean isCyneZoRequested() {
        return mIsCyneZoRequested;
    }

    public void setIsCyneZoRequested(boolean isCyneZoRequested) {
        this.mIsCyneZoRequested = isCyneZoRequested;
    }

    // 判断首页侧面板v2是否请求过
    private boolean mIsCyneZoV2Requested = false;
    public boolean isCyneZoV2Requested() {
        return mIsCyneZoV2Requested;
    }

    public void setCyneZoV2Requested(boolean isCyneZoV2Requested) {
        this.mIsCyneZoV2Requested = isCyneZoV2Requested;
    }

    // 判断会员购侧面板v2是否请求过
    private boolean mIsSVIPPanelV2Requested = false;
    public boolean isSVIPPanelV2Requested() {
        return mIsSVIPPanelV2Requested;
    }

    public void setSVIPPanelV2Requested(boolean isSVIPPanelV2Requested) {
        this.mIsSVIPPanelV2Requested = isSVIPPanelV2Requested;
    }

    private boolean isNewUser;

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * This flag is separate from isChosenDefaultData, declared at the top; each is set on its own
     * and neither setter touches the other.
     */
    private boolean isUserDefaultData;

    public boolean isUserDefaultData() {
        return isUserDefaultData;
    }

    public void setIsUserDefaultData(boolean isUserDefaultData) {
        this.isUserDefaultData = isUserDefaultData;
    }

    public boolean isChosenDefaultData() {
        return isChosenDefaultData;
    }
    public void setIsChosenDefaultData(boolean isChosenDefaultData) {
        this.isChosenDefaultData = isChosenDefaultData;
    }


    private boolean isAppUpgrade;

    public boolean isAppUpgrade() {
        return isAppUpgrade;
    }

    public void setIsAppUpgrade(boolean isAppUpgrade) {
        this.isAppUpgrade = isAppUpgrade;
    }


    /**
     * get() always returns the same instance. The class has no explicit constructor, though, so
     * new AppRuntimeEnv() still makes a separate copy with its own state.
     */
    public static AppRuntimeEnv get() {
        return AppRuntimeEnvHolder.instance;
    }

    public boolean isColdStart() {
        return mIsColdStart;
    }

    /**
     * The flag is true until it is set, so code that reads isColdStart before any setter runs
     * treats the launch as cold.
     */
    public void setColdStart(boolean coldStart) {
        mIsColdStart = coldStart;
    }
}
