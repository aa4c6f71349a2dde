/*
 * Waits for the first rendered frame, then shows the splash video and starts its timing.
 */
package com.tencent.tads.splash;

import android.media.MediaPlayer;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdServiceConfig;

class SplashVideoInfoListener implements MediaPlayer.OnInfoListener {
    final SplashVideoPreparedListener preparedListener;

    SplashVideoInfoListener(SplashVideoPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public boolean onInfo(MediaPlayer player, int what, int extra) {
        AdLogger.debug("SplashAdView", "videoview, mMediaPlayer onInfo, what: " + what + ", extra: " + extra);
        // First video frame rendered
        if (what == 3) {
            // The close timer starts at the first frame with the full default life, and the
            // info-timeout message armed in onPrepared is cancelled when that timeout is enabled.
            this.preparedListener.adView.forceCloseSplash((long)this.preparedListener.adView.adLoader.getDefaulTimeLife());
            this.preparedListener.adView.showSplashVideoAd();
            if (AdServiceConfig.getInstance().isMpOnInfoTimeoutEnabled()) {
                this.preparedListener.adView.handler.removeMessages(10);
            }

            this.preparedListener.adView.reportMpOnInfo(true);
        }

        // Every info event is reported as handled.
        return true;
    }
}
