/*
 * Defers a call to PlayerAdView.updateView until whatever runs this Runnable executes it.
 */
package com.tencent.ads.v2;

class ViewUpdateRunnable implements Runnable {
    final PlayerAdView view;

    ViewUpdateRunnable(PlayerAdView adView) {
        this.view = adView;
    }

    @Override
    public void run() {
        view.updateView();
    }
}
