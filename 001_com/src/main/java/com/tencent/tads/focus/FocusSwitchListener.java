/*
 * Pauses and resumes a FullScreenFocusAdView's timed lifetime across app switches. Going to
 * background posts player teardown (code 6) after 500 ms, cancels the pending close message 5 and
 * stops a running countdown. Returning restores full screen and restarts the close timer and
 * countdown from the remaining timeLifeMillis, or ends the ad if none is left.
 */
package com.tencent.tads.focus;

import android.content.Context;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.base.AppSwitchObserver;

/**
 * Pauses the ad's lifetime when the app leaves the foreground and resumes it on return. isAppInBackground
 * marks that the app is in the background.
 */
class FocusSwitchListener implements AppSwitchObserver.AppSwitchListener {

    final FullScreenFocusAdView owner;

    FocusSwitchListener(FullScreenFocusAdView view) {
        owner = view;
    }

    @Override
    public void onForeground(Context context) {
        AdLogger.debug("FullScreenFocusAdView", "onSwitchFront, mStartHomeTaskDelay: " + owner.timeLifeMillis + "isAppInBackground: " + owner.isAppInBackground + ", recycled: " + owner.recycled);
        // Only a view that was really backgrounded and is not yet recycled resumes; a foreground
        // event without a prior background does nothing.
        if (owner.isAppInBackground && !owner.recycled) {
            owner.isAppInBackground = false;
            owner.enterFullScreen();
            owner.scheduleForceClose(owner.timeLifeMillis);

            // A timeLifeMillis of zero or less means no lifetime is left, so the ad closes instead
            // of counting down; scheduleForceClose has already been called with that value.
            if (owner.timeLifeMillis > 0) {
                owner.startCountDown(owner.timeLifeMillis);
            } else {
                owner.finishAd();
            }

        }
    }

    @Override
    public void onBackground(Context context) {
        AdLogger.debug("FullScreenFocusAdView", "onSwitchBackground");
        // The flag is set before the loader check, so even without a loader the next foreground
        // event resumes the view.
        owner.isAppInBackground = true;

        if (owner.adLoader == null) {
            return;
        }

        long now = currentTimeMillis();
        // delta is used only in the log lines below.
        long delta = now - owner.startTimeMillis;
        // Code 6 releases the player and detaches the video view once the 500 ms delay has passed.
        owner.handler.sendEmptyMessageDelayed(6,500L);

        AdLogger.debug("FullScreenFocusAdView",
                "onSwitchBackground, mAd.type: " + owner.adLoader.getType() + ", delta: " + delta + ", mStartHomeTaskDelay: " + owner.timeLifeMillis);

        if (owner.handler != null) {
            owner.handler.removeMessages(5);
        }

        if (owner.countDownRunnable != null && owner.countDownRunnable.running) {
            owner.countDownRunnable.stopCountDown();
        }

        AdLogger.debug("FullScreenFocusAdView", "onSwitchBackground, mAd.type: " + owner.adLoader.getType() + ", delta: " + delta);
    }

    /**
     * Uses the server-aligned clock from RenbeLixManager, the same source used for
     * startTimeMillis, so the deltas stay consistent.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }
}
