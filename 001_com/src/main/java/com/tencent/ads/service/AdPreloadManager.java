package com.tencent.ads.service;

import com.tencent.ads.common.offlineservice.OfflineVideo;

import java.util.List;

import android.text.TextUtils;

import com.tencent.ads.data.PreloadAd;
import com.tencent.ads.view.AdRequest;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.view.CommonAdServiceHandler;

/**
 * Holds the one preroll ad fetched ahead for the next video. A request for that video takes it
 * instead of asking the server again.
 */
public class AdPreloadManager {

    private static final AdPreloadManager INSTANCE = new AdPreloadManager();

    private PreloadAd preloadAd;

    private List<OfflineVideo> offlineVideos;

    public static AdPreloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * The user's pu for ad requests, set as the player's own ad requests set it: 0 when not
     * signed in (the app gives no login cookie), 2 for a VIP, else 1.
     */
    public int getPu() {
        if (TextUtils.isEmpty(AdCoreEnvironment.getInstance().getCommonCookie())) {
            return 0;
        }
        CommonAdServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
        return handler != null && handler.isVip() ? 2 : 1;
    }

    public synchronized PreloadAd getPreloadAd() {
        return preloadAd;
    }

    public synchronized void setPreloadAd(PreloadAd preloadAd) {
        this.preloadAd = preloadAd;
    }

    public synchronized boolean hasPreloadAd(AdRequest request) {
        return matches(preloadAd, request);
    }

    /**
     * The held preload when it was made for the same video as the request; with consume set, it
     * is given out once.
     */
    public synchronized PreloadAd getPreloadAd(AdRequest request, boolean consume) {
        PreloadAd ad = preloadAd;
        if (!matches(ad, request)) {
            return null;
        }
        if (consume) {
            preloadAd = null;
        }
        return ad;
    }

    private static boolean matches(PreloadAd ad, AdRequest request) {
        if (ad == null || ad.getResponse() == null || ad.getAdRequest() == null || request == null) {
            return false;
        }
        String vid = request.getVid();
        return !TextUtils.isEmpty(vid) && vid.equals(ad.getAdRequest().getVid());
    }

    /**
     * The videos watched offline, as last handed over by the app.
     */
    public synchronized List<OfflineVideo> getOfflineVideos() {
        return offlineVideos;
    }

    public synchronized void updateOfflineVideos(List<OfflineVideo> offlineVideos) {
        this.offlineVideos = offlineVideos;
    }
}
