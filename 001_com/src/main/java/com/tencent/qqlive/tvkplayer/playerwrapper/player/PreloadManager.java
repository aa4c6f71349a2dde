/*
 * Keeps one process-wide preloader, built by TPPreloaderFactory, and passes preload start and stop
 * requests to it. The single instance is created eagerly, and its constructor makes the first
 * attempt to build the preloader. If the factory returned null, startPreload tries again before
 * each request, so a later call can still succeed. stopPreload never builds a preloader. The
 * attached listener only logs the error, progress and success callbacks and keeps no state.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPDownloadProgressInfo;
import com.tencent.thumbplayer.api.common.TPError;
import com.tencent.thumbplayer.api.preload.ITPPreloader;
import com.tencent.thumbplayer.api.preload.TPPreloaderFactory;

import util.LogUtil;

public class PreloadManager {
    /**
     * Built at class initialisation, so the constructor and its first creation attempt run exactly
     * once.
     */
    private static final PreloadManager INSTANCE = new PreloadManager();
    /**
     * Stays null while the factory keeps returning null; volatile so the unlocked null checks see
     * a value published by another thread.
     */
    private volatile ITPPreloader preloader;

    private PreloadManager() {
        ensurePreloader();
    }

    /**
     * Double-checked creation under the instance lock, so concurrent callers create and register
     * the listener only once. The preloader field is volatile and is published after the listener
     * is set.
     */
    private void ensurePreloader() {
        if (preloader != null) {
            return;
        }

        synchronized (this) {
            if (preloader != null) {
                return;
            }

            ITPPreloader created = TPPreloaderFactory.createPreloader();
            if (created != null) {
                created.setPreloadListener(new PreloadListener());
            }
            // Assigned even when null, which leaves the field empty so the next ensurePreloader
            // call tries the factory again.
            preloader = created;
        }
    }

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns whatever preloader.start returns as the preload id, and -1 when the asset is null or
     * no preloader could be created.
     */
    public int startPreload(ITPMediaAsset mediaAsset) {
        if (mediaAsset == null) {
            LogUtil.error("TVKPreloadMgr", "startPreload but mediaAsset == null");
            return -1;
        }

        // Retries creation here because the constructor's attempt may have produced nothing.
        ensurePreloader();
        if (preloader != null) {
            return preloader.start(mediaAsset);
        }
        return -1;
    }

    public void stopPreload(int preloadId) {
        // A stop that arrives before any preloader exists is silently ignored.
        if (preloader != null) {
            preloader.stop(preloadId);
        }
    }

    /**
     * Inner class, so every callback runs against the shared singleton's preloader; none of them
     * change any state.
     */
    private class PreloadListener implements ITPPreloader.ITPPreloadListener {
        @Override
        public void onPreloadError(int preloadId, TPError error) {
            LogUtil.info("TVKPreloadMgr", "[onPreloadError] preloadId = " + preloadId + ", error=" + error);
        }

        @Override
        public void onPreloadProgressUpdate(int preloadId, TPDownloadProgressInfo downloadProgressInfo) {
            if (downloadProgressInfo != null) {
                LogUtil.debug("TVKPreloadMgr", "[onPreloadProgressUpdate] preloadId = " + preloadId
                        + " download bytes = " + downloadProgressInfo.getDownloadBytes()
                        + "; download speed bps = " + downloadProgressInfo.getDownloadSpeedbps());
            } else {
                LogUtil.debug("TVKPreloadMgr", "[onPreloadProgressUpdate] preloadId = " + preloadId);
            }
        }

        @Override
        public void onPreloadSuccess(int preloadId) {
            LogUtil.info("TVKPreloadMgr", "[onPreloadSuccess] preloadId = " + preloadId);
        }
    }
}
