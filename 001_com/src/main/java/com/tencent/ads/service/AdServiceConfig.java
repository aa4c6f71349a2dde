package com.tencent.ads.service;

/**
 * Switches, limits and timeouts (ms) of the video ad side of the SDK. No remote config is read:
 * optional features stay off (the IPv6 host switches too), https on.
 */
public class AdServiceConfig {

    private static final AdServiceConfig INSTANCE = new AdServiceConfig();

    public static AdServiceConfig getInstance() {
        return INSTANCE;
    }

    public static AdServiceConfig a() {
        return INSTANCE;
    }

    public boolean getAdToast() {
        return true;
    }

    public boolean getAdTypeListOfLoadAdByJce() {
        return true;
    }

    public long getAnimateImageTimeout() {
        return 3000L;
    }

    public String getCpdExperimentConfig() {
        return "";
    }

    public long getCreateViewTimeout() {
        return 3000L;
    }

    public String getDefaultImageUrl() {
        return "";
    }

    public boolean getDefn() {
        return false;
    }

    public int getDeviceLevelThreshold() {
        return 0;
    }

    public long getDownloadThreshold() {
        return 0L;
    }

    public long getDynamicEngineTimeout() {
        return 3000L;
    }

    public long getExitAdPreloadSetting() {
        return 0L;
    }

    public long getFocusAdRequestInterval() {
        return 0L;
    }

    public String getFrequencyKeyCodes() {
        return "";
    }

    public long getFsFocusForceCloseDelay() {
        return 0L;
    }

    public String getLowPriorityPoolConfig() {
        return "";
    }

    public int getMaxRetryCount() {
        return 3;
    }

    public long getMpOnInfoTimeout() {
        return 3000L;
    }

    public String getOnlineTemplateId() {
        return "";
    }

    public boolean getOpenAppBlacklist() {
        return true;
    }

    public boolean getOpenAppDialogShowDays() {
        return true;
    }

    public long getPauseImageExpireTime() {
        return 604800000L;
    }

    public long getPauseImageMaxSize() {
        return 52428800L;
    }

    public String getPhoneCastLoadingText() {
        return "";
    }

    public String getPrefsName() {
        return "ad_link_event";
    }

    public long getPreloadDelay() {
        return 0L;
    }

    public String getReportPoolConfig() {
        return "";
    }

    public boolean getReportSessionId() {
        return true;
    }

    public boolean getReportToken() {
        return true;
    }

    public long getRequestSplashTimeout() {
        return 1000L;
    }

    public String getRewardCountDownUnit() {
        return "秒";
    }

    public String getSplashCacheValidTime() {
        return "";
    }

    public boolean getSplashDeviceLevel() {
        return true;
    }

    public long getSplashTimeout() {
        return 3000L;
    }

    public long getStartDelay() {
        return 0L;
    }

    public long getThreadKeepAliveTime() {
        return 60L;
    }

    public long getTotalTimeout() {
        return 5000L;
    }

    public boolean getVideoAdPreloadInterval() {
        return true;
    }

    public long getWaitReadSplashCacheTimeout() {
        return 500L;
    }

    public boolean isAnimationGroupRepeatForever() {
        return false;
    }

    public boolean isAppImageLoaderEnabled() {
        return false;
    }

    public boolean isAppRequestEnabled() {
        return false;
    }

    public boolean isAutoPlay() {
        return false;
    }

    public boolean isCostAnalysisEnabled() {
        return false;
    }

    public boolean isCountDownTextConfigurable() {
        return false;
    }

    public boolean isCpdEnabled() {
        return false;
    }

    public boolean isDebugMode() {
        return false;
    }

    public boolean isDefaultVideoViewPlayCompleted() {
        return false;
    }

    public boolean isDynamicEnabled() {
        return false;
    }

    public boolean isDynamicKeyFrequencyEnabled() {
        return false;
    }

    public boolean isDynamicSdkEnabled() {
        return false;
    }

    public boolean isDynamicVideoAdEnabled() {
        return false;
    }

    public boolean isEnableAdCache() {
        return false;
    }

    public boolean isEnableDynamicThlsAd() {
        return false;
    }

    public boolean isEnableWaitReadSplashCache() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isExecutorHookEnabled() {
        return false;
    }

    public boolean isFrequencyControlEnabled() {
        return false;
    }

    public boolean isFrequencyControlV2Enabled() {
        return false;
    }

    public boolean isFsFocusAdEnabled() {
        return false;
    }

    public boolean isFullScreenFocusAdEnabled() {
        return false;
    }

    public boolean isFullScreenPauseEnabled() {
        return false;
    }

    public boolean isGlobalOptimalEnabled() {
        return false;
    }

    public boolean isLegacyPrerollMonitorEnabled() {
        return false;
    }

    public boolean isM3u8Supported() {
        return false;
    }

    public boolean isMmaReportEnabled() {
        return false;
    }

    public boolean isMpOnInfoTimeoutEnabled() {
        return false;
    }

    public boolean isOptCreateBitmapInOnDraw() {
        return false;
    }

    public boolean isParallelSelectEnabled() {
        return false;
    }

    public boolean isPeriodUpdateSplashCacheEnabled() {
        return false;
    }

    public boolean isPlayerReportDisabled() {
        return false;
    }

    public boolean isPreloadEnabled() {
        return false;
    }

    public boolean isPreloadNextPreRollEnabled() {
        return false;
    }

    public boolean isPreloadPreRollAdEnabled() {
        return false;
    }

    public boolean isPushSessionIdEnabled() {
        return false;
    }

    public boolean isQuickJsDownloadEnabled() {
        return false;
    }

    public boolean isRealTimeSelectDisabled() {
        return false;
    }

    public boolean isReportEnabled() {
        return false;
    }

    public boolean isReportNetChange() {
        return false;
    }

    public boolean isRewardAdEnabled() {
        return false;
    }

    public boolean isStreamAdEnabled() {
        return false;
    }

    public boolean isThreadPoolEnabled() {
        return false;
    }

    public boolean isThreadPoolMonitorEnabled() {
        return false;
    }

    public boolean isUseCachedNetStatus() {
        return false;
    }

    public boolean isUseSplashCpm() {
        return true;
    }

    public boolean isUseVideoView() {
        return true;
    }

    public boolean isVipCountdown() {
        return true;
    }

    public boolean isWorkThreadEnabled() {
        return false;
    }

    public boolean isWsjEnabled() {
        return true;
    }

    public boolean refreshConfig() {
        return true;
    }

    public boolean reloadSwitches() {
        return true;
    }

    public boolean resetUrls() {
        return true;
    }

    public boolean shouldClearSurface() {
        return false;
    }

    public boolean shouldReleaseAsync() {
        return false;
    }

    public boolean shouldUseWorkThreadManager() {
        return false;
    }

    public boolean useFrameOutParser() {
        return false;
    }

    public boolean useImmediateExecutor() {
        return false;
    }

    public boolean useWorkThreadManager() {
        return false;
    }

    public boolean getConfigBoolean(String path, boolean defaultValue) {
        return defaultValue;
    }

    public boolean isHttpsEnabled() {
        return true;
    }

    public boolean isAllHttpsFeaturesEnabled() {
        return false;
    }

    public boolean isHttpsFeatureAEnabled() {
        return false;
    }

    public boolean isHttpsFeatureBEnabled() {
        return false;
    }

    public boolean isHttpsFeatureCEnabled() {
        return false;
    }

    public boolean isHttpRequestReportEnabled() {
        return false;
    }

    public int getHttpRequestReportSampleRate() {
        return 0;
    }

    public int getRandomSampleRate() {
        return 0;
    }
}
