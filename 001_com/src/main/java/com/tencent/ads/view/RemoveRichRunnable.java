package com.tencent.ads.view;

/**
 * The rich-media page asked to be removed: on the UI thread the ad playback is stopped, which
 * destroys the page and closes the ad for its type.
 */
public class RemoveRichRunnable implements Runnable {

    private final AdViewOld adView;

    public RemoveRichRunnable(AdViewOld adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.stopAdPlayback();
    }
}
