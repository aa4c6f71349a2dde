// Stand-in for the thumbplayer SDK's TPPreloaderFactory: makes preloaders.
package com.tencent.thumbplayer.api.preload;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;

/** Makes preloaders. The stand-in has no data transport, so its preloaders preload nothing. */
public class TPPreloaderFactory {

    public static ITPPreloader createPreloader() {
        return new ITPPreloader() {
            @Override
            public void setPreloadListener(ITPPreloadListener listener) {
            }

            @Override
            public int start(ITPMediaAsset mediaAsset) {
                return -1;
            }

            @Override
            public void stop(int preloadId) {
            }
        };
    }
}
