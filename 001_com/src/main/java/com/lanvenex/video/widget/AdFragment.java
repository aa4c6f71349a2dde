/*
 * Keeps one ad data object filled from every non-empty ad wrapper it receives, then returns
 * whatever the parent handling returns.
 */
package com.lanvenex.video.widget;

import com.tencent.tads.main.ITadWrapper;

import ad.AdData;

public class AdFragment extends SplashAdViewModel {

    private AdData adData;

    public AdData getAdData() {
        return adData;
    }

    @Override
    public boolean onTadReceived(ITadWrapper adInfo) {
        // check result is valid before show
        if (adInfo != null && !adInfo.isEmpty()) {
            // The instance is created on the first valid ad and reused, so later valid ads are
            // read into it.
            if (adData == null) {
                adData = new AdData();
            }
            adData.fromWrapper(adInfo);
        }
        return super.onTadReceived(adInfo);
    }
}
