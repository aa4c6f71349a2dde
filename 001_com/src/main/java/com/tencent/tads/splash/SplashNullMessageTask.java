/*
 * Runnable that calls adView.onSplashImageBitmapReady with a null message, the no-message
 * counterpart of SplashMessageTask.
 */
package com.tencent.tads.splash;

import android.os.Message;

class SplashNullMessageTask implements Runnable {
    final SplashAdView adView;

    SplashNullMessageTask(SplashAdView adView) {
        this.adView = adView;
    }

    public void run() {
        this.adView.onSplashImageBitmapReady((Message)null);
    }
}
