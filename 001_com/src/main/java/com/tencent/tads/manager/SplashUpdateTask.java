/*
 * Requests a splash ad update from the given TadManager and logs it as an update with isLaunch =
 * false.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdLogger;

class SplashUpdateTask implements Runnable {
    final TadManager manager;

    SplashUpdateTask(TadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.updateSplashAd();
        AdLogger.debug("TadManager", "start updateSplashAd, isLaunch = false");
    }
}
