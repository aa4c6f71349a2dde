/*
 * Lazily created singleton whose getters read settings from SplashConfigManager, AdCoreConfig or
 * AdServiceConfig on every call without caching. Its first creation also pushes TadUtil.getMid()
 * into AdCoreEnvironment.
 */
package com.tencent.tads.manager;

import com.tencent.ads.service.AdServiceConfig;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.service.ServiceConfig;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.TadUtil;

public class AdConfigManager {

    private static AdConfigManager INSTANCE;

    private AdConfigManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and set the mid only
     * once.
     */
    public static synchronized AdConfigManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdConfigManager();
            // Runs only once, when the first instance is created.
            AdCoreEnvironment.getInstance().setMid(TadUtil.getMid());
        }
        return INSTANCE;
    }

    public int getSplashCount() {
        return SplashConfigManager.getInstance().getCacheExpiredTime();
    }

    public int getStreamCount() {
        return SplashConfigManager.getInstance().getPvType();
    }

    public String getDeviceId() {
        return AdCoreConfig.getInstance().getMindUrl();
    }

    public String getChannelId() {
        return SplashConfigManager.getInstance().getClickUrl();
    }

    public String getNetworkType() {
        return SplashConfigManager.getInstance().getExposureUrl();
    }

    public String getDeviceModel() {
        return AdCoreConfig.getInstance().getExceptionUrl();
    }

    public String getServerUrl() {
        return SplashConfigManager.getInstance().getLviewUrl();
    }

    public int getRetryCount() {
        return SplashConfigManager.getInstance().getDeviceLevel();
    }

    public String getServerHost() {
        return SplashConfigManager.getInstance().getDefn();
    }

    /**
     * Always true; no configuration is consulted.
     */
    public boolean isAvailable() {
        return true;
    }

    public boolean isSplashEnabled() {
        return SplashConfigManager.getInstance().isUseWebp();
    }

    public boolean isStreamEnabled() {
        return SplashConfigManager.getInstance().isUseSplashCpm();
    }

    public boolean isFodderEnabled() {
        return SplashConfigManager.getInstance().isEarlyLaunchCanvasPreload();
    }

    /**
     * With global optimal splash support, the result is the splash timeout less the time already
     * spent selecting an order, truncated to int; for example, 3000 minus 800 gives 2200.
     * Otherwise the configured splash wait is returned.
     */
    public int getSplashTimeCost() {
        if (TadUtil.isSupportSplashGlobalOptimal()) {
            return (int)(AdServiceConfig.getInstance().getSplashTimeout() - SplashManager.getSelectOrderTimeCost());
        }
        return SplashConfigManager.getInstance().getSplashWait();
    }

    /**
     * Combines the caller's flag with ServiceConfig's enabled state in applyFlags; any Throwable
     * thrown there is swallowed, so the call never fails.
     */
    public void updateAdSetting(boolean enable) {
        try {
            boolean useAdSdk = ServiceConfig.getInstance().isEnabled();
            SplashConfigManager.getInstance().applyFlags(enable,useAdSdk);
        } catch (Throwable e) {
            // TODO: 何时触发这个异常
        }
    }

    public String getUserGuid() {
        return SplashConfigManager.getInstance().getSplashMonitorUrl();
    }
}
