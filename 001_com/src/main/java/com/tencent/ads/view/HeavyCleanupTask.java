package com.tencent.ads.view;

import com.tencent.ads.service.AdCache;

/**
 * Run as a heavy (background) task when the ad view is destroyed: the play records of its ads are
 * written out.
 */
public class HeavyCleanupTask implements Runnable {

    private final AdViewOld adView;

    public HeavyCleanupTask(AdViewOld adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        AdCache.getInstance().flush();
    }
}
