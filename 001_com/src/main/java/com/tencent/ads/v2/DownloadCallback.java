/*
 * Passes a downloader's URL callback back to the view: once the URL is ready, it opens that URL
 * for the ad item captured at construction.
 */
package com.tencent.ads.v2;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdDownloader;

class DownloadCallback implements AdDownloader.UrlCallback {
    final PlayerAdView view;
    final AdItem adItem;

    DownloadCallback(PlayerAdView adView, AdItem adItem) {
        this.view = adView;
        this.adItem = adItem;
    }

    @Override
    public void onUrlReady(String url) {
        view.openUrl(url, true, adItem, null);
    }
}
