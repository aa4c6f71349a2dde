/*
 * Dispatches the splash view's timer and player messages. Each message first goes to
 * adView.handleSplashMessage, and the switch here runs only when that returns false. Force-close
 * messages end the ad and a ready bitmap is shown. A video error or info timeout releases the
 * player, then falls back to the image ad with a recomputed display time when the image is valid,
 * and otherwise ends the ad.
 */
package com.tencent.tads.splash;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.utility.TadUtil;

class SplashAdHandler extends Handler {
    final SplashAdView adView;

    SplashAdHandler(SplashAdView adView) {
        this.adView = adView;
    }

    public void handleMessage(Message message) {
        if (message == null) {
            return;
        }

        if (!this.adView.handleSplashMessage(message)) {
            switch(message.what) {
                case 1:
                case 5:
                    AdLogger.debug("SplashAdView", "MSG_FORCE_CLOSE, onAdPlayEnd, case: " + message.what);
                    this.adView.onAdPlayEnd();
                    return;

                case 2:
                    // A missing or non-bitmap obj cannot be shown, so the ad ends instead.
                    if (message.obj instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap)message.obj;
                        this.adView.showSplashBitmap(bitmap);
                        return;
                    }

                    AdLogger.debug("SplashAdView", "MSG_SHOW_BM obj is null");
                    this.adView.onAdPlayEnd();
                    return;

                case 3:
                    this.adView.recycleMraidView();
                    return;

                case 4:
                case 10:
                    // An info timeout is handled like a video error
                    if (message.what == 10) {
                        this.adView.reportMpOnInfo(false);
                        AdLogger.debug("SplashAdView", "MSG_MP_ON_INFO_TIMEOUT_ERROR");
                    }

                    AdLogger.debug("SplashAdView", "MSG_VIDEO_ERROR");
                    // The player is released and its view removed before either the image fallback
                    // or the end.
                    this.adView.releaseMediaPlayerWithDelay();
                    if (this.adView.videoViewWrapper != null) {
                        TadUtil.safeRemoveChildView(this.adView.videoViewWrapper.getView());
                    }

                    // arg1 carries the remaining time: the error listener sends its computed left
                    // value, and the info timeout sends 3000.
                    if (this.adView.adLoader.isValidImageAd()) {
                        this.adView.videoSplashLeftTime = (long)message.arg1;
                        TadOrder order = this.adView.adLoader.getOrder();
                        if (order != null && order.timelife > 0) {
                            // With a positive order timelife, the result is the default life minus
                            // arg1 plus timelife times 1000; for example, 5000 - 3500 + 4000 =
                            // 5500.
                            this.adView.videoSplashLeftTime = (long)this.adView.adLoader.getDefaulTimeLife() - this.adView.videoSplashLeftTime + order.timelife * 1000;
                        }

                        // The countdown is shown again, and isFromVideo marks the image as a video
                        // fallback.
                        this.adView.adLoader.hideCountDown = false;
                        this.adView.isFromVideo = true;
                        this.adView.showSplashImageAd();
                        return;
                    }

                    this.adView.onAdPlayEnd();
                    return;

                case 6:
                    AdLogger.debug("SplashAdView", "MSG_VIDEO_ENTER_BACKGROUND");
                    // On background, only the player and the video view are dropped; the ad is not
                    // ended here.
                    this.adView.releaseMediaPlayerWithDelay();
                    if (this.adView.videoViewWrapper != null) {
                        TadUtil.safeRemoveChildView(this.adView.videoViewWrapper.getView());
                    }

                    return;

                case 7:
                    this.adView.exitFullScreen();
                    return;

                case 8:
                    AdLogger.debug("SplashAdView", "timeout for pre splash anim");
                    this.adView.informSplashAnimFinished();
                    return;

                // Message 9 only releases the player; it is the last case, so nothing falls
                // through.
                case 9:
                    this.adView.releaseMediaPlay();
            }

        }
    }
}
