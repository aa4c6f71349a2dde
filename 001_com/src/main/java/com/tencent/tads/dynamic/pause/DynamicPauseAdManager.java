/*
 * Keeps one process-wide registry from a caller-chosen key to a DynamicPauseAd, plus a weakly held
 * video player for dynamic pause views. A caller first calls preWarmMosaicEngine with a key, which
 * releases every earlier entry and stores a fresh ad. canShowDynamicView and showDynamicView then
 * look that key up and do nothing useful when it is absent, and release drops it. Map access locks
 * on the map itself, while the debug flag and the player reference are plain fields.
 */
package com.tencent.tads.dynamic.pause;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.v2.normalad.pause.IPauseAdVideoProxy;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.tads.dynamic.common.DynamicAdCreateListener;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.utility.TadUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DynamicPauseAdManager {

    /**
     * Reads in canShowDynamicView and showDynamicView also run under this map's lock, so they
     * never overlap a put or remove from another thread.
     */
    private final Map<Object, DynamicPauseAd> mPauseAdMap = new HashMap<>(1);

    /**
     * Held weakly, so the manager alone does not keep the player alive; reads give null before
     * setPauseAdVideoView or once the player is collected.
     */
    private WeakReference<PauseAdVideoPlayer> mPauseAdVideoPlayerRef;

    private boolean mDebug = false;

    /**
     * The JVM creates the instance when this class is first initialized, on the first getInstance
     * call, and runs that initialization once even under concurrent calls.
     */
    private static class DynamicPauseAdManagerHolder {
        public static final DynamicPauseAdManager sInstance = new DynamicPauseAdManager();
    }

    public static DynamicPauseAdManager getInstance() {
        return DynamicPauseAdManagerHolder.sInstance;
    }

    private DynamicPauseAd getPauseAd(Object key) {
        synchronized (mPauseAdMap) {
            return mPauseAdMap.get(key);
        }
    }

    /**
     * False when nothing was pre-warmed for this key; otherwise the stored ad decides for the
     * item.
     */
    public boolean canShowDynamicView(Object key, AdItem adItem) {
        DynamicPauseAd pauseAd = getPauseAd(key);
        return pauseAd != null && pauseAd.canShowDynamicView(adItem);
    }

    /**
     * Releases and removes every stored ad after sending a report carrying the number of entries
     * dropped; an empty map sends nothing.
     */
    private void cleanDirty() {
        synchronized (mPauseAdMap) {
            if (mPauseAdMap.isEmpty()) {
                return;
            }
            ReporterFactory.scheduleCookieInit().fillDp3(10001, TadUtil.stringArray("custom"),
                    TadUtil.stringArray(mPauseAdMap.size()));
            Set<Map.Entry<Object, DynamicPauseAd>> entries = mPauseAdMap.entrySet();
            if (entries != null) {
                Iterator<Map.Entry<Object, DynamicPauseAd>> iterator = entries.iterator();
                while (iterator != null && iterator.hasNext()) {
                    Map.Entry<Object, DynamicPauseAd> entry = iterator.next();
                    if (entry != null) {
                        DynamicPauseAd dynamicPauseAd = entry.getValue();
                        if (dynamicPauseAd != null) {
                            dynamicPauseAd.release();
                        }
                        iterator.remove();
                    }
                }
            }
        }
    }

    public PauseAdVideoPlayer getPauseAdVideoView() {
        WeakReference<PauseAdVideoPlayer> ref = mPauseAdVideoPlayerRef;
        return ref != null ? ref.get() : null;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * Older entries, including one under the same key, are released first, so without concurrent
     * calls the map ends up holding only this key; warming itself runs outside the lock.
     */
    public void preWarmMosaicEngine(Object key) {
        cleanDirty();
        DynamicPauseAd pauseAd = new DynamicPauseAd();
        synchronized (mPauseAdMap) {
            mPauseAdMap.put(key, pauseAd);
        }
        pauseAd.preWarmMosaicEngine();
    }

    /**
     * An unknown key is a no-op; removal and release happen under one lock.
     */
    public void release(Object key) {
        synchronized (mPauseAdMap) {
            DynamicPauseAd pauseAd = mPauseAdMap.remove(key);
            if (pauseAd != null) {
                pauseAd.release();
            }
        }
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * Each call wraps the proxy in a new player and replaces the old reference; videoProxy must be
     * non-null because listeners are attached to it at once.
     */
    public void setPauseAdVideoView(IPauseAdVideoProxy videoProxy) {
        PauseAdVideoPlayer videoPlayer = new PauseAdVideoPlayer();
        videoPlayer.setVideoView(videoProxy);
        mPauseAdVideoPlayerRef = new WeakReference<>(videoPlayer);
    }

    /**
     * When no ad was pre-warmed for key, the listener receives neither callback.
     */
    public void showDynamicView(Object key, AdItem adItem, ViewGroup parentView, long finishPreBiz,
            DKMethodHandler methodHandler, String reportKey, DynamicAdCreateListener dynamicAdCreateListener) {
        DynamicPauseAd pauseAd = getPauseAd(key);
        if (pauseAd != null) {
            // The pause ad reports through its own listener form; a success carries ad type 0.
            pauseAd.showDynamicView(adItem, parentView, finishPreBiz, methodHandler, reportKey,
                    dynamicAdCreateListener == null ? null : new DynamicPauseAd.DynamicAdCreateListener() {
                        @Override
                        public void onDynamicViewCreateSuccess(View view) {
                            dynamicAdCreateListener.onDynamicViewCreateSuccess(0, view);
                        }

                        @Override
                        public void onDynamicViewCreateFailed(int errCode) {
                            dynamicAdCreateListener.onDynamicViewCreateFailed(errCode);
                        }
                    });
        }

    }
}
