package com.tencent.ads.view;

/**
 * Fires when a rich-media ad has not pinged within its timeout (scheduleTimeout): a pause ad falls
 * back to its image, any other type stops (resumeAfterPause). Nothing happens once the page pinged.
 */
public class TimeoutRunnable implements Runnable {

    private final AdViewOld adView;

    public TimeoutRunnable(AdViewOld adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        if (!adView.pinged) {
            adView.resumeAfterPause();
        }
    }
}
