/*
 * Finishes setting up the splash video once the player is prepared: it sets focus and volume, and
 * shows the video either at once or on the first rendered frame.
 */
package com.tencent.tads.splash;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdServiceConfig;

class SplashVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final SplashAdView adView;
    final float volume;

    SplashVideoPreparedListener(SplashAdView adView, float volume) {
        this.adView = adView;
        this.volume = volume;
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public void onPrepared(MediaPlayer player) {
        this.adView.setFocusable(true);
        this.adView.requestFocus();
        AdLogger.debug("SplashAdView", "videoview on prepared");
        // From SDK 17 on, the video waits for the first-frame info event; below that, it is shown
        // right away.
        if (Build.VERSION.SDK_INT >= 17) {
            if (AdServiceConfig.getInstance().isMpOnInfoTimeoutEnabled()) {
                this.adView.handler.removeMessages(10);
                // If no first frame arrives within the configured timeout, message 10 fires and
                // SplashAdHandler treats it like a video error, with 3000 as arg1.
                Message message = this.adView.handler.obtainMessage(10, 3000, 0);
                long timeout = AdServiceConfig.getInstance().getMpOnInfoTimeout();
                this.adView.handler.sendMessageDelayed(message, timeout);
            }

            this.adView.mpStartTime = currentTimeMillis();
            player.setOnInfoListener(new SplashVideoInfoListener(this));
        } else {
            this.adView.showSplashVideoAd();
        }

        // Volume is applied to both channels, and a queued video-error message 4 is dropped now
        // that preparation has succeeded.
        this.adView.mediaPlayer = player;
        player.setVolume(this.volume, this.volume);
        this.adView.registerVideoVolumeReceiver();
        this.adView.handler.removeMessages(4);
    }
}
