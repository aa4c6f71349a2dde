// Stand-in for the thumbplayer SDK's ITPPreloader: preloads media assets.
package com.tencent.thumbplayer.api.preload;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPDownloadProgressInfo;
import com.tencent.thumbplayer.api.common.TPError;

/** Downloads the start of media assets ahead of playing them. */
public interface ITPPreloader {

    /** Told how a preload goes. */
    interface ITPPreloadListener {
        void onPreloadSuccess(int preloadId);

        void onPreloadError(int preloadId, TPError error);

        void onPreloadProgressUpdate(int preloadId, TPDownloadProgressInfo progressInfo);
    }

    void setPreloadListener(ITPPreloadListener listener);

    /** Starts preloading; returns the preload's id, or -1 when it cannot. */
    int start(ITPMediaAsset mediaAsset);

    void stop(int preloadId);
}
