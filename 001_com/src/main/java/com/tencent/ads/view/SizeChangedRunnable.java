package com.tencent.ads.view;

/**
 * Posted from onSizeChanged: once the new size is applied, the view re-checks full screen and lays
 * out its overlays again (reportFullScreen).
 */
public class SizeChangedRunnable implements Runnable {

    private final AdViewOld adView;

    public SizeChangedRunnable(AdViewOld adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.reportFullScreen();
    }
}
