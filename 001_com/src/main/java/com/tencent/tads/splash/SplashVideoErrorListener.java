/*
 * On a player error, either falls back to the image ad or closes at once, based on the display
 * time still left.
 */
package com.tencent.tads.splash;

import android.media.MediaPlayer;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.report.SplashReporter;

class SplashVideoErrorListener implements MediaPlayer.OnErrorListener {
    final SplashAdView adView;
    final long startTime;

    SplashVideoErrorListener(SplashAdView adView, long startTime) {
        this.adView = adView;
        this.startTime = startTime;
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public boolean onError(MediaPlayer player, int what, int extra) {
        long elapsed = currentTimeMillis() - this.startTime;
        // left is the default time life minus the time since startTime; for example, 5000 - 2500 =
        // 2500, which passes the 2000 check.
        int left = (int)((long)this.adView.adLoader.getDefaulTimeLife() - elapsed);
        AdLogger.warn("SplashAdView", "videoview is on error, what: " + what + ", extra: " + extra + ", left: " + left);
        // Any earlier error message is removed so that only one fallback is queued.
        this.adView.handler.removeMessages(4);
        // Fall back to the image ad only if enough display time remains
        if (left > 2000) {
            this.adView.handler.obtainMessage(4, left, 0).sendToTarget();
        } else {
            this.adView.dismissSplashImmediately();
        }

        SplashReporter.getInstance2().fillResourceCheck(1257, this.adView.adLoader.getOrder());
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
