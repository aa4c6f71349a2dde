package com.tencent.ads.view;

import com.tencent.ads.data.AdItem;

/**
 * Shows an in-video banner ad: its rich-media page is opened in the ad view on the UI thread.
 */
public class ActionInfo implements Runnable {

    private final AdViewOld adView;
    private final AdItem adItem;

    public ActionInfo(AdViewOld adView, AdItem adItem) {
        this.adView = adView;
        this.adItem = adItem;
    }

    @Override
    public void run() {
        if (adItem != null && adItem.getRichMediaUrl() != null) {
            adView.openRichMediaView(adItem.getRichMediaUrl(), adItem.isUseSafeInterface(), adView, null);
        }
    }
}
