/*
 * Re-lays out a super corner view for the owner's current size and moves its ticker text to match.
 * The new params come from owner.computeAdLayoutParams, given the owner's width, height and the
 * play info.
 */
package com.tencent.ads.v2.normalad.supercorner;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.utility.AdQRCodeViewUtil;
import com.tencent.ads.view.supercorner.CornerAdData;

class BackTextLayoutTask implements Runnable {

    final SuperCornerAdView owner;
    final CornerAdData playInfo;
    final View backTextView;

    BackTextLayoutTask(SuperCornerAdView owner, CornerAdData playInfo, View backTextView) {
        this.owner = owner;
        this.playInfo = playInfo;
        this.backTextView = backTextView;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams layoutParams = owner.computeAdLayoutParams(
                owner.getWidth(),
                owner.getHeight(),
                playInfo);

        // A null result leaves both the corner view and its ticker where they were.
        if (layoutParams != null) {
            backTextView.setLayoutParams(layoutParams);
            backTextView.requestLayout();

            //调整backTextView（二维码）的位置
            TextView tv = owner.backTextViews.get(playInfo);
            // The ticker is moved only if BackTextAttacher already created one for this play info
            // and the play info has an anchor.
            if (null != tv && null != playInfo.getAnchor()) {
                AdQRCodeViewUtil.layoutBackText(
                        owner.getHeight(),
                        owner.getWidth(),
                        layoutParams,
                        tv,
                        playInfo);
            }

            AdLogger.i("SuperCornerAdView", "layoutBackText updateAdLayoutParams");
        }
    }
}
