/*
 * Calls getSplashImageBitmap and discards the result; SplashSwitchListener runs it on a work
 * thread when a type 1 splash goes to the background.
 */
package com.tencent.tads.splash;

class SplashBitmapPreloadTask implements Runnable {
    final SplashSwitchListener switchListener;

    SplashBitmapPreloadTask(SplashSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void run() {
        this.switchListener.adView.adLoader.getSplashImageBitmap();
    }
}
