/*
 * Turns the first touch-down on the splash into a single ad click that opens the landing page at
 * the touch position.
 */
package com.tencent.tads.splash;

import android.view.MotionEvent;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.report.SplashReporter;

class SplashTouchListener implements View.OnTouchListener {
    final SplashAdView adView;

    SplashTouchListener(SplashAdView adView) {
        this.adView = adView;
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event == null) {
            return false;
        }

        if (event.getAction() == 0) {
            // The raw screen coordinates of the press are kept on adView and passed to the landing
            // page, together with the milliseconds since the splash started.
            this.adView.layoutScaleX = event.getRawX();
            this.adView.layoutScaleY = event.getRawY();
            long clickTime = currentTimeMillis();
            clickTime -= this.adView.startShowTime;
            AdLogger.debug("SplashAdView", "onTouch, splash frameLayout click, downX: " + this.adView.layoutScaleX + ", downY: " + this.adView.layoutScaleY + ", isAdClicked: " + this.adView.isAdClicked + ", clickTimeFromSplashStart: " + clickTime + ", isAdPlayEndCalled: " + this.adView.isAdPlayEndCalled);
            // Only the first press before the ad has ended counts; later presses are consumed
            // without effect.
            if (!this.adView.isAdClicked && !this.adView.isAdPlayEndCalled) {
                this.adView.isAdClicked = true;
                SplashReporter.getInstance2().pingClick(this.adView.adLoader.getOrder(), true);
                this.adView.jumpToAdLandingPage(this.adView.adLoader.getUrl(), this.adView.layoutScaleX, this.adView.layoutScaleY, clickTime);
            }
        }

        // Returning true for every non-null event makes the view take the whole gesture, so later
        // events of the same touch still arrive here.
        return true;
    }
}
