/*
 * Pauses and resumes the splash timing when the app moves between background and foreground.
 * onBackground stores the display time left in adView.homeTaskDelay and cancels the pending force
 * close and the countdown; for type 1 it also releases the player and preloads the image. After
 * such a switch, onForeground uses that remainder to re-arm closing, turning a type 1 splash into
 * its image ad or ending the ad when no time is left.
 */
package com.tencent.tads.splash;

import android.content.Context;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.tads.base.AppSwitchObserver;

class SplashSwitchListener implements AppSwitchObserver.AppSwitchListener {
    final SplashAdView adView;

    SplashSwitchListener(SplashAdView adView) {
        this.adView = adView;
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public void onForeground(Context context) {
        AdLogger.debug("SplashAdView", "onSwitchFront, mStartHomeTaskDelay: " + this.adView.homeTaskDelay + ", externalAppDialogTimeLeft: " + this.adView.splashPauseTime + ", isAppInBackground: " + this.adView.isAppInBackground + ", recycled: " + this.adView.isRecycled);
        // isAppInBackground is set in onBackground, so this only runs after a real background switch of a
        // live splash.
        if (this.adView.isAppInBackground && !this.adView.isRecycled) {
            this.adView.isAppInBackground = false;
            this.adView.enterFullScreen();
            // While the external-app dialog is still showing with time left, its remaining time
            // replaces the splash remainder.
            if (this.adView.splashPauseTime > 0L && this.adView.openExternalAppDialog != null && this.adView.openExternalAppDialog.isShowing()) {
                this.adView.homeTaskDelay = this.adView.splashPauseTime;
            }

            this.adView.forceCloseSplash(this.adView.homeTaskDelay);
            // For type 1, message 6 sent in onBackground released the player, so instead of
            // resuming, the splash switches to the image ad or ends.
            if (this.adView.adLoader.type == 1) {
                if (this.adView.homeTaskDelay <= 0L) {
                    this.adView.onAdPlayEnd();
                    return;
                }

                boolean validImageAd = this.adView.adLoader.isValidImageAd();
                AdLogger.debug("SplashAdView", "onSwitchFront, isValidImageAd: " + validImageAd);
                if (validImageAd) {
                    // The image is shown for the leftover time, and closing is then re-armed with
                    // the image's own timelife.
                    this.adView.videoSplashLeftTime = this.adView.homeTaskDelay;
                    this.adView.isFromVideo = true;
                    this.adView.hasVideoSplash = true;
                    this.adView.showSplashImageAd();
                    this.adView.forceCloseSplash((long)this.adView.adLoader.getTimelife());
                    return;
                }

                this.adView.onAdPlayEnd();
            } else {
                // Other types keep showing and are dismissed once the remainder runs out; type 2
                // gets back the connection receiver it dropped in onBackground.
                if (this.adView.homeTaskDelay > 0L) {
                    this.adView.dismissSplashWithHandler(this.adView.homeTaskDelay);
                    if (this.adView.adLoader.type == 2) {
                        this.adView.registerConnectionChangeReceiver();
                    }

                    return;
                }

                this.adView.onAdPlayEnd();
            }
        }

    }

    @Override
    public void onBackground(Context context) {
        AdLogger.debug("SplashAdView", "onSwitchBackground");
        // Set first so onForeground knows a background switch happened, even when no order is
        // loaded.
        this.adView.isAppInBackground = true;
        if (this.adView.adLoader != null && this.adView.adLoader.getOrder() != null) {
            // delta is the time shown so far, and each branch clamps the remaining life at zero;
            // for example, timelife 5000 and delta 1200 give 3800, while delta 6000 gives 0.
            long delta = currentTimeMillis() - this.adView.startShowTime;
            if (this.adView.adLoader.type == 1) {
                // Message 6 is the video-enter-background case in SplashAdHandler and is sent
                // after 500 ms; the image bitmap is then loaded on a high-priority work thread
                // ahead of the image fallback in onForeground.
                this.adView.handler.sendEmptyMessageDelayed(6, 500L);
                this.adView.homeTaskDelay = Math.max(0L, (long)this.adView.adLoader.getTimelife() - delta);
                WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new SplashBitmapPreloadTask(this));
            } else if (this.adView.adLoader.type == 2) {
                // Type 2 counts from the default time life and stops listening for connection
                // changes while in the background.
                this.adView.homeTaskDelay = Math.max(0L, (long)this.adView.adLoader.getDefaulTimeLife() - delta);
                this.adView.unregisterConnectionChangeReceiver();
            } else {
                this.adView.homeTaskDelay = Math.max(0L, (long)this.adView.adLoader.getTimelife() - delta);
            }

            AdLogger.debug("SplashAdView", "onSwitchBackground, mAd.type: " + this.adView.adLoader.type + ", delta: " + delta + ", mStartHomeTaskDelay: " + this.adView.homeTaskDelay);
            if (this.adView.handler != null) {
                // Message 5 is the force close, removed so the splash does not close while hidden;
                // onForeground calls forceCloseSplash with the remainder.
                this.adView.handler.removeMessages(5);
            }

            if (this.adView.countDownRunnable != null && this.adView.countDownRunnable.isRunning) {
                this.adView.countDownRunnable.stop();
            }

            if (this.adView.externalDialogTimeout > 0L && this.adView.externalDialogStartTime > 0L) {
                // The remaining dialog time is the timeout minus the time since the dialog
                // started; for example, 5000 - (9000 - 6000) = 2000.
                this.adView.splashPauseTime = this.adView.externalDialogTimeout - currentTimeMillis() + this.adView.externalDialogStartTime;
            }

            AdLogger.debug("SplashAdView", "onSwitchBackground, mAd.type: " + this.adView.adLoader.type + ", delta: " + delta + ", externalAppDialogTimeout: " + this.adView.externalDialogTimeout + ", externalAppDialogStartTime: " + this.adView.externalDialogStartTime + ", externalAppDialogTimeLeft: " + this.adView.splashPauseTime);
        }
    }
}
