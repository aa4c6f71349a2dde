/*
 * Stops each super corner ad in the owner's list that is playing; when adFeatureEnabledFlag is
 * set, ads that are showing are stopped too. Each stopped ad gets play state 0, loses its view and
 * ticker and has its view reference cleared. Real-time ads are then reported through
 * owner.reportRealTime.
 */
package com.tencent.ads.v2.normalad.supercorner;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.view.supercorner.CornerAdData;

class SuperCornerStopTask implements Runnable {

    final SuperCornerAdView owner;

    SuperCornerStopTask(SuperCornerAdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (CornerAdData playInfo : owner.playInfoList) {
            boolean pause = playInfo.isPlaying();
            if (owner.adFeatureEnabledFlag && playInfo.isShowing()) {
                pause = true;
            }

            if (pause
                    && playInfo.getSuperCornerView() != null) {
                playInfo.getSuperCornerView().stopAd();
                playInfo.setPlayState(0);

                if (playInfo.getSuperCornerView() != null) {
                    owner.removeView(playInfo.getSuperCornerView().getView());
                    owner.removeBackTextView(playInfo);
                    AdLogger.i("SuperCornerAdView", "removeBackTextView stop");
                }

                // With the reference cleared, later show and hide tasks skip this play info.
                playInfo.setSuperCornerView(null);

                if(playInfo.isRealTime()) {
                    owner.reportRealTime(playInfo, "");
                }
            }
        }
    }
}
