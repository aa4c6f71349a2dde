/*
 * Closes the splash shortly after the splash video finishes, unless the view was already recycled;
 * startTime serves only the log line.
 */
package com.tencent.tads.splash;

import android.media.MediaPlayer;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.utility.SystemInfo;

class SplashVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final SplashAdView adView;
    final long startTime;

    SplashVideoCompletionListener(SplashAdView adView, long startTime) {
        this.adView = adView;
        this.startTime = startTime;
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public void onCompletion(MediaPlayer player) {
        AdLogger.debug("SplashAdView", "videoview onCompletion: " + (currentTimeMillis() - this.startTime));
        // A recycled view is left alone.
        if (!this.adView.isRecycled) {
            // A CPU level of 21 or higher gets a 200 ms dismiss delay, and lower levels get 100
            // ms.
            if (SystemInfo.getCpuLevel() >= 21) {
                this.adView.dismissSplashWithHandler(200L);
            } else {
                this.adView.dismissSplashWithHandler(100L);
            }

        }
    }
}
