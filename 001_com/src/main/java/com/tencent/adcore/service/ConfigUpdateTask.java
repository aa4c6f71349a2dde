/*
 * Runs one config update on a worker thread: it refreshes from the update URL only when the cache
 * has expired or a refresh is forced, and only when the network is available; it always ends by
 * updating MMA.
 */
package com.tencent.adcore.service;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;

class ConfigUpdateTask implements Runnable {

    final AdCoreConfig config;
    final boolean useMma;
    final boolean runImmediately;

    ConfigUpdateTask(AdCoreConfig config, boolean runImmediately, boolean useMma) {
        this.config = config;
        this.useMma = useMma;
        this.runImmediately = runImmediately;
    }

    public static long currentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public void run() {
        // enableMma is false only when useMma is false and ServiceConfig is disabled.
        boolean enableMma = !(!useMma && !ServiceConfig.getInstance().isEnabled());
        long duration = currentTime() - config.getLastUpdateTime();
        // With expiredtime 7200, an update is due once 7,200,000 ms have passed since the last
        // update, or at once when forced.
        boolean shouldUpdate = duration >= 1000 * config.getExpiredTime() || runImmediately;
        boolean isNetworkAvailable = DeviceInfoUtil.isNetworkConnectedCached();
        AdLogger.debug("AdCoreConfig", "update, shouldUpdate: " + shouldUpdate +
                    ", isNetworkAvailable: " + isNetworkAvailable + ", runImmediately: " + runImmediately +
                    ", useMma: " + useMma + ", duration: " + duration);
        if (shouldUpdate && isNetworkAvailable) {
            // 从动态配置地址同步配置
            config.configService.refresh(config.getUpdateUrl());
            // Runs after the refresh so that the HTTPS flags come from the new config values.
            config.syncHttpConfig();
        }
        // 更新 MMA
        config.updateMma(enableMma);
    }
}
