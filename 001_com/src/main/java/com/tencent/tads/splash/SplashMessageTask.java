/*
 * Runnable that hands a stored Message to adView.onSplashImageBitmapReady when run, so the call
 * can be deferred.
 */
package com.tencent.tads.splash;

import android.os.Message;

class SplashMessageTask implements Runnable {
    final SplashAdView adView;
    final Message message;

    SplashMessageTask(SplashAdView adView, Message message) {
        this.adView = adView;
        this.message = message;
    }

    public void run() {
        this.adView.onSplashImageBitmapReady(this.message);
    }
}
