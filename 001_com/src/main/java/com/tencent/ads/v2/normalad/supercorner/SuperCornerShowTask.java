/*
 * Resumes a super corner ad paused by SuperCornerHideTask, recognised by play state 2 and a
 * present view. When asked, it first makes the corner view and its ticker visible again. A failure
 * there is logged, and the ad still resumes and moves to state 1.
 */
package com.tencent.ads.v2.normalad.supercorner;

import android.view.View;
import android.widget.TextView;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.view.supercorner.CornerAdData;

class SuperCornerShowTask implements Runnable {

    final SuperCornerAdView owner;
    final CornerAdData playInfo;
    final boolean showBackText;

    SuperCornerShowTask(final SuperCornerAdView owner, final CornerAdData playInfo, final boolean showBackText) {
        this.owner = owner;
        this.playInfo = playInfo;
        this.showBackText = showBackText;
    }

    @Override
    public void run() {
        // Any other state leaves the ad alone, including state 0 after a stop or completion.
        if (playInfo != null
                && playInfo.getPlayState() == 2
                && playInfo.getSuperCornerView() != null) {
            if (showBackText) {
                try {
                    playInfo.getSuperCornerView().getView().setVisibility(View.VISIBLE);

                    // 显示backText的View
                    TextView backTextView = owner.backTextViews.get(playInfo);
                    if (null != backTextView) {
                        backTextView.setVisibility(View.VISIBLE);
                    }
                }catch (Throwable e) {
                    AdLogger.e("hide supercrner: " + e);
                }
            }
            playInfo.getSuperCornerView().resume();
            playInfo.setPlayState(1);
        }
    }
}
