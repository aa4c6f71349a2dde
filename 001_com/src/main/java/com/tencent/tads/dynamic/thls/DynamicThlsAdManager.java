/*
 * Keeps one DynamicThlsAd per owner object in a process-wide singleton: createMosaicEngine
 * registers an ad and starts its engine, getDynamicThlsAd looks it up, and release removes it and
 * posts its release. The enable flag is read once from AdServiceConfig; createMosaicEngine does
 * not check it.
 */
package com.tencent.tads.dynamic.thls;

import com.tencent.ads.service.AdServiceConfig;

import java.util.HashMap;
import java.util.Map;

public class DynamicThlsAdManager {

    public static DynamicThlsAdManager getInstance() {
        return DynamicThlsAdManager.DynamicFrameInAdManagerHolder.sInstance;
    }

    private final Map<Object, DynamicThlsAd> mDynamicAdMap = new HashMap<>(1);
    private final boolean mEnableDynamicThlsAD = AdServiceConfig.getInstance().isEnableDynamicThlsAd();

    public void createMosaicEngine(Object owner, DynamicThlsAd ad) {
        if (owner == null || ad == null) {
            return;
        }
        // A second ad for the same owner replaces the first in the map; the earlier ad is not
        // released here.
        mDynamicAdMap.put(owner, ad);
        ad.createMosaicEngine();
    }

    public DynamicThlsAd getDynamicThlsAd(Object owner) {
        return mDynamicAdMap.get(owner);
    }

    public boolean isEnableDynamicThlsAD() {
        return mEnableDynamicThlsAD;
    }

    public void release(Object owner) {
        DynamicThlsAd ad = mDynamicAdMap.remove(owner);
        if (ad != null) {
            ad.onRelease();
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance.
     */
    private static class DynamicFrameInAdManagerHolder {
        public static final DynamicThlsAdManager sInstance = new DynamicThlsAdManager();
    }
}
