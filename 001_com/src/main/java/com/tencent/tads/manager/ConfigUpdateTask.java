/*
 * Runs the delayed update that StartInitTask schedules: it refreshes ad settings, then updates
 * splash ads unless the splash is reported closed, and it updates the focus ad cache in every
 * case.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.utility.SplashHighSpeedFileUtils;

class ConfigUpdateTask implements Runnable {
    final StartInitTask starter;

    ConfigUpdateTask(StartInitTask starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        AdConfigManager.getInstance().updateAdSetting(false);
        AdLogger.debug("TadManager", "end update config");
        if (!SplashHighSpeedFileUtils.isSplashClose()) {
            starter.manager.updateSplashAd();
            AdLogger.debug("TadManager", "start updateSplashAd");
            // The standby preload is only considered after a splash update has been requested;
            // when the splash is closed, it is skipped with the update.
            if (SplashConfigManager.getInstance().isStandby()) {
                TadManager.preloadStandByAdWithDelay(SplashConfigManager.getInstance()
                        .getStandbyWait());
            }
        } else {
            AdLogger.debug("TadManager",
                    "Splash ad is closed, do not preload splash.");
        }

        starter.manager.updateFocusAdCache();
    }
}
