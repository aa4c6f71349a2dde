/*
 * Countdown step that computes remaining seconds as total duration minus current position and
 * pushes it to the service handler.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.view.CommonAdServiceHandler;

class CountDownPositionTask implements Runnable {

    final VideoAdView adView;
    final CommonAdServiceHandler serviceHandler;

    CountDownPositionTask(VideoAdView adView, CommonAdServiceHandler serviceHandler) {
        this.adView = adView;
        this.serviceHandler = serviceHandler;
    }

    @Override
    public void run() {
        int countDownSecond = adView.totalDuration - adView.currentPosition;
        AdLogger.info("updateCountDownPosition:" + countDownSecond);
        // With total 15 and position 12 it reports 3; once the position passes the total the value
        // goes negative and the countdown task is cancelled instead.
        if (countDownSecond >= 0) {
            serviceHandler.updateCountDownPosition(adView.adType, countDownSecond);
        } else {
            adView.cancelCountdownTask();
        }
    }
}
