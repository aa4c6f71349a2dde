/*
 * Pauses a super corner ad that is playing and still has a view; a real-time ad is stopped through
 * the owner instead. For a paused ad it can also hide the corner view and its ticker. It then sets
 * play state 2, which SuperCornerShowTask requires before it will resume the ad.
 */
package com.tencent.ads.v2.normalad.supercorner;

import android.view.View;
import android.widget.TextView;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.view.supercorner.CornerAdData;

class SuperCornerHideTask implements Runnable {

    final SuperCornerAdView owner;
    final CornerAdData playInfo;
    final boolean hideBackText;

    SuperCornerHideTask(SuperCornerAdView owner, CornerAdData playInfo, boolean hideBackText) {
        this.owner = owner;
        this.playInfo = playInfo;
        this.hideBackText = hideBackText;
    }

    @Override
    public void run() {
        if (playInfo != null && playInfo.isPlaying()
                && playInfo.getSuperCornerView() != null) {
            if(playInfo.isRealTime()) {
                owner.stopRealTimeAd(playInfo);
            } else {
                playInfo.getSuperCornerView().pause();
                if (hideBackText) {
                    // Failures while hiding are caught and logged, so the play state is still set
                    // to 2. The corner view becomes INVISIBLE and keeps its layout space, while
                    // the ticker becomes GONE.
                    try {
                        playInfo.getSuperCornerView().getView().setVisibility(View.INVISIBLE);

                        TextView backTextView = owner.backTextViews.get(playInfo);
                        if (null != backTextView) {
                            backTextView.setVisibility(View.GONE);
                        }
                    }catch (Throwable e) {
                        AdLogger.e("hide supercrner: " + e);
                    }
                }
                playInfo.setPlayState(2);
            }
        }

    }
}
