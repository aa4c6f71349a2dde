package com.tencent.ads.view;

import android.view.View;

/**
 * The rich-media page shows or hides the native object number 1, the countdown.
 */
public class ViewableRunnable implements Runnable {

    private final AdViewOld adView;
    private final boolean viewable;

    public ViewableRunnable(AdViewOld adView, boolean viewable) {
        this.adView = adView;
        this.viewable = viewable;
    }

    @Override
    public void run() {
        if (adView.countdownView != null) {
            adView.countdownView.setVisibility(viewable ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
