/*
 * Defers a call to PlayerAdView.refreshView until whatever runs this Runnable executes it.
 */
package com.tencent.ads.v2;

class ViewRefreshRunnable implements Runnable {
    final PlayerAdView view;

    ViewRefreshRunnable(PlayerAdView adView) {
        this.view = adView;
    }

    @Override
    public void run() {
        view.refreshView();
    }
}
