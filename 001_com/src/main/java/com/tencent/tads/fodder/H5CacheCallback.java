/*
 * Counts down a batch of H5 package downloads and removes each finished URL from the manager's
 * downloading set. TadH5Manager builds one instance per URL, and all instances in a batch share
 * the same one-element arrays, so the countdown and the notified flag belong to the whole batch.
 */
package com.tencent.tads.fodder;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.splash.SplashManager;

class H5CacheCallback implements FodderFetcher.FetchCallback {

    final TadH5Manager outer;
    final int[] remaining;
    final int threshold;
    final boolean[] notified;

    H5CacheCallback(TadH5Manager h5Manager, int[] rest, int half, boolean[] flag) {
        this.outer = h5Manager;
        this.remaining = rest;
        this.threshold = half;
        this.notified = flag;
    }
    @Override
    public void onFetched(TadFodderItem item) {
        // Locks the same set that loadResources holds while it schedules URLs, so a removal waits
        // until scheduling is done.
        synchronized(outer.downloadingUrls) {
            if(item != null) {
                outer.removeDownloading(item.url);
                AdLogger.d("TadH5Manager", "onRunFinish url:" + item.url);
            }

        }
    }

    @Override
    public void onFetchedUrl(String url) {
        boolean[] cacheCallbackNotifiles = this.notified;
        this.remaining[0]--;
        AdLogger.d("TadH5Manager", "H5 cache rest: " + this.remaining[0]);
        // notify once when half of the downloads are done
        if(this.remaining[0] <= this.threshold && !cacheCallbackNotifiles[0]) {
            SplashManager.OnOrderCacheUpdateListener listener = SplashManager.getOnOrderCacheUpdateListener();
            if(listener != null) {
                listener.onCacheUpdate(3);
                // The flag is set only when a listener exists, so with no listener each later
                // fetch at or below the threshold tries again.
                cacheCallbackNotifiles[0] = true;
            }
        }

    }
}
