package com.tencent.ads.view;

import android.view.View;

import com.tencent.adcore.plugin.AdCoreBaseMraidAdView;

/**
 * Posted after the rich-media (MRAID) page was destroyed: takes the page's view out of the ad view.
 */
public class RemoveMraidRunnable implements Runnable {

    private final AdViewOld adView;

    public RemoveMraidRunnable(AdViewOld adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        for (int i = adView.getChildCount() - 1; i >= 0; i--) {
            View child = adView.getChildAt(i);
            if (child instanceof AdCoreBaseMraidAdView) {
                adView.removeViewAt(i);
            }
        }
    }
}
