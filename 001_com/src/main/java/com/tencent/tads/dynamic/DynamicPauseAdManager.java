/*
 * Keeps at most one DynamicPauseAd per owner object and forwards pause-ad calls to it.
 * preWarmMosaicEngine must run for an owner before canShowDynamicView or showDynamicView do
 * anything for it: with no stored instance, the first returns false and the second does nothing.
 * release removes the owner's instance and releases it. The manager also holds a debug flag and
 * the video player that DynamicPauseAd gives its engine through the custom ability provider.
 */
package com.tencent.tads.dynamic;

import android.view.ViewGroup;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.v2.normalad.pause.IPauseAdVideoProxy;
import com.tencent.ams.dsdk.event.DKMethodHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import com.tencent.tads.dynamic.pause.DynamicPauseAd;

public class DynamicPauseAdManager {

    /** key: 持有者; value:DynamicPauseAd实例 */
    private final Map<Object, DynamicPauseAd> mPauseAdMap = new HashMap<>(1);

    private boolean mDebug = false;
    /**
     * Only a weak reference is kept, so getPauseAdVideoView returns null once nothing else holds
     * the player strongly.
     */
    private WeakReference<PauseAdVideoPlayer> mPauseAdVideoPlayerRef;

    private static class DynamicPauseAdManagerHolder {
        public static final DynamicPauseAdManager sInstance = new DynamicPauseAdManager();
    }

    /**
     * The instance is built when the holder class is first initialized, which happens on the first
     * call here.
     */
    public static DynamicPauseAdManager getInstance() {
        return DynamicPauseAdManagerHolder.sInstance;
    }

    public boolean canShowDynamicView(Object owner, AdItem adItem) {
        final DynamicPauseAd pauseAd = mPauseAdMap.get(owner);
        if (pauseAd != null) {
            return pauseAd.canShowDynamicView(adItem);
        }
        return false;
    }

    public void showDynamicView(Object owner, AdItem adItem, ViewGroup container,
            long renderStartTimeStamp, DKMethodHandler handler, String reportId,
            DynamicPauseAd.DynamicAdCreateListener dynamicAdCreateListener) {
        final DynamicPauseAd pauseAdItem = mPauseAdMap.get(owner);
        if (pauseAdItem != null) {
            pauseAdItem.showDynamicView(adItem, container, renderStartTimeStamp, handler, reportId,
                    dynamicAdCreateListener);
        }
    }

    /**
     * Replaces any existing instance for the key and releases it, so its engine is
     * destroyed here.
     */
    public void preWarmMosaicEngine(Object key) {
        final DynamicPauseAd pauseAdItem = new DynamicPauseAd();
        // put returns the instance that was stored for the key before. That instance is released
        // only after the new one is in place, so the key never keeps pointing at a released
        // instance.
        final DynamicPauseAd previous = mPauseAdMap.put(key, pauseAdItem);
        if (previous != null) {
            previous.release();
        }
        pauseAdItem.preWarmMosaicEngine();
    }

    public void release(Object owner) {
        final DynamicPauseAd removed = mPauseAdMap.remove(owner);
        if (removed != null) {
            removed.release();
        }
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        this.mDebug = debug;
    }

    public void setPauseAdVideoView(IPauseAdVideoProxy videoView) {
        // Each call creates a new wrapper and replaces the reference to the previous one.
        final PauseAdVideoPlayer videoPlayer = new PauseAdVideoPlayer();
        videoPlayer.setVideoView(videoView);
        mPauseAdVideoPlayerRef = new WeakReference<>(videoPlayer);
    }

    public PauseAdVideoPlayer getPauseAdVideoView() {
        return mPauseAdVideoPlayerRef != null ? mPauseAdVideoPlayerRef.get() : null;
    }

}
