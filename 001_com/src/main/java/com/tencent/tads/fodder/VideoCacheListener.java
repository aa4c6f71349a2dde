/*
 * Callback handed to each video fetch that one VideoCacheManager.loadResources call starts. The
 * callbacks share one counter array and one flag array. Once the remaining count falls to half the
 * video total or below, the order-cache listener is told once with code 2. Finished items are
 * removed from the downloading set by videoId, the same key loadResources added them under.
 */
package com.tencent.tads.fodder;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.splash.SplashManager;

class VideoCacheListener implements FodderFetcher.FetchCallback {
    final VideoCacheManager manager;
    final int[] counter;
    final int halfSize;
    final boolean[] finishFlag;

    VideoCacheListener(VideoCacheManager manager, int[] counter, int halfSize, boolean[] finishFlag) {
        this.manager = manager;
        this.counter = counter;
        this.halfSize = halfSize;
        this.finishFlag = finishFlag;
    }

    @Override
    public void onFetchedUrl(String url) {
        counter[0]--;
        AdLogger.debug("TadVideoManager", "Video cache rest: " + counter[0]);

        // Worked example: 3 videos give halfSize 1, so the second report fires. The flag stays
        // false when no listener is registered, letting a later report try again.
        if (counter[0] <= halfSize && !finishFlag[0]) {
            SplashManager.OnOrderCacheUpdateListener listener = SplashManager.getOnOrderCacheUpdateListener();
            if (listener != null) {
                listener.onCacheUpdate(2);
                finishFlag[0] = true;
            }
        }
    }

    @Override
    public void onFetched(TadFodderItem item) {
        synchronized (manager.downloadingUrls) {
            if (item != null) {
                manager.removeDownloading(item.videoId);
                AdLogger.debug("TadVideoManager", "onRunFinish vid:" + item.videoId + " url:" + item.url);
            }
        }
    }
}
