/*
 * Callback handed to each image fetch that one ImageCacheManager.loadResources call starts. All
 * callbacks from that call share the one-element counter and flag arrays. The order-cache listener
 * is therefore told once, with code 1, after about half the images have reported. Each finished
 * item is also removed from the manager's downloading set under that set's lock.
 */
package com.tencent.tads.fodder;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.splash.SplashManager;

class ImageCacheListener implements FodderFetcher.FetchCallback {
    final ImageCacheManager manager;
    final int[] counter;
    final int halfSize;
    final boolean[] finishFlag;

    ImageCacheListener(ImageCacheManager manager, int[] counter, int halfSize, boolean[] finishFlag) {
        this.manager = manager;
        this.counter = counter;
        this.halfSize = halfSize;
        this.finishFlag = finishFlag;
    }

    @Override
    public void onFetchedUrl(String url) {
        counter[0]--;
        AdLogger.verbose("TadImageManager", "Image cache rest: " + counter[0]);

        // Worked example: 5 URLs give a halfSize of 2, so the third report brings the counter to 2
        // and fires. The flag is set only when a listener is registered, so a later report can
        // still fire if none existed yet.
        if (counter[0] <= halfSize && !finishFlag[0]) {
            SplashManager.OnOrderCacheUpdateListener listener = SplashManager.getOnOrderCacheUpdateListener();
            if (listener != null) {
                listener.onCacheUpdate(1);
                finishFlag[0] = true;
            }
        }
    }

    @Override
    public void onFetched(TadFodderItem item) {
        synchronized (manager.downloadingUrls) {
            if (item != null) {
                manager.removeDownloading(item.url);
                AdLogger.debug("TadImageManager", "onRunFinish url:" + item.url);
            }
        }
    }
}
