/*
 * Runnable that calls adView.onRichMediaPageLoaded when executed, so the call can be posted to a
 * queue.
 */
package com.tencent.tads.splash;

class RichMediaPageLoadedTask implements Runnable {
    final SplashAdView adView;

    RichMediaPageLoadedTask(SplashAdView adView) {
        this.adView = adView;
    }

    public void run() {
        this.adView.onRichMediaPageLoaded();
    }
}
