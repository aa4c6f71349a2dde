/*
 * UI task that creates the countdown ticker text for a super corner ad and places it relative to
 * the corner view. The owner's backTextViews map keeps one ticker per CornerAdData. A ticker that
 * gets replaced is removed from the owner so it is not left on screen. After layout the task
 * starts the countdown and notifies the ad listener.
 */
package com.tencent.ads.v2.normalad.supercorner;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.utility.AdQRCodeViewUtil;
import com.tencent.ads.view.supercorner.CornerAdData;
import com.tencent.ads.view.supercorner.SuperCornerView;

class BackTextAttacher implements Runnable {
    final SuperCornerAdView owner;
    final SuperCornerView backTextView;
    final CornerAdData playInfo;

    BackTextAttacher(SuperCornerAdView owner, SuperCornerView backTextView, CornerAdData playInfo) {
        this.owner = owner;
        this.backTextView = backTextView;
        this.playInfo = playInfo;
    }

    @Override
    public void run() {
        // Placing the ticker needs the corner view's FrameLayout params. With any other params the
        // whole step is skipped, including the countdown and the listener call.
        if (backTextView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            TextView tickerView = AdQRCodeViewUtil.createDefaultTickerView(
                    owner.context, owner);

            TextView previous = owner.backTextViews.put(playInfo, tickerView);
            if (null != previous) {
                owner.removeView(previous);
            }
            AdLogger.i("SuperCornerAdView", "attachBackText addView:" + playInfo);

            AdQRCodeViewUtil.layoutBackText(owner.getHeight(), owner.getWidth(),
                    (FrameLayout.LayoutParams) backTextView.getLayoutParams(),
                    tickerView, playInfo);
            AdLogger.i("SuperCornerAdView", "layoutBackText addView:" + playInfo);

            // 显示倒计时
            owner.showCountdown(playInfo);
            if (owner.getAdListener() != null) {
                owner.getAdListener().onAdAttached(9);
            }
        }
    }

}
