package com.tencent.ads.view;

/**
 * Posted when playback moved to another ad item: the click cover follows the new item.
 */
public class ScrollToAdRunnable implements Runnable {

    private final AdViewOld adView;

    public ScrollToAdRunnable(AdViewOld adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.updateClickCover();
    }
}
