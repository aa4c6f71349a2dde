/*
 * Reopens a URL for the ad item that is current when the Runnable runs, not when it was built,
 * passing the flag as false.
 */
package com.tencent.ads.v2;

class ReloadRunnable implements Runnable {
    final PlayerAdView view;
    final String url;

    ReloadRunnable(PlayerAdView adView, String url) {
        this.view = adView;
        this.url = url;
    }

    @Override
    public void run() {
        view.openUrl(url, false, view.getCurrentAdItem(), null);
    }
}
