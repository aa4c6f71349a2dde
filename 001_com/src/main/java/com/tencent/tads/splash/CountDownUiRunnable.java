/*
 * Applies one countdown value to the view's countdown widget on the thread that runs the view's
 * handler. A TextView gets text, and a CircularProgressBar gets the value.
 */
package com.tencent.tads.splash;

import android.view.View;
import android.widget.TextView;

import com.tencent.adcore.utility.AdLogger;

class CountDownUiRunnable implements Runnable {

    final CountDownListener owner;
    final int step;
    CountDownUiRunnable(CountDownListener owner, int step){
        this.owner = owner;
        this.step = step;
    }
    @Override
    public void run() {
        // Values of zero or below are ignored for both widget kinds, so the display keeps its last
        // positive value.
        if (owner.view.countdownView instanceof TextView && step > 0) {
            TextView countdownView = (TextView) owner.view.countdownView;
            if (countdownView.getVisibility() != View.VISIBLE) {
                // A hidden text widget becomes visible only if registering the splash listener
                // reports success; the text is updated either way.
                if (owner.view.registerSplashListener()) {
                    countdownView.setVisibility(View.VISIBLE);
                }
            }

            AdLogger.debug("SplashAdView", "updateTimeTextView:step[" + step + "]");
            countdownView.setText(owner.view.processClickable(step));
        } else if (owner.view.countdownView instanceof CircularProgressBar && step > 0) {
            CircularProgressBar countdownView = (CircularProgressBar) owner.view.countdownView;
            AdLogger.debug("SplashAdView", "updateCircularProgressBar:step[" + step + "]");
            countdownView.setCountdown(step);
        }
    }
}
