/*
 * Handles clicks on a video ad: every click is first reported to the event collector, then the
 * ad's default click action runs only if clicking is enabled and no ad switch is in progress.
 */
package com.tencent.ads.v2.videoad;

import android.view.View;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class AdClickListener implements View.OnClickListener {
    final VideoAdView adView;

    AdClickListener(VideoAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (!adView.isEnableClick) {
            AdLogger.warn("VideoAdView", "doClick failed because mIsEnableClick is false !");
            return;
        }
        if (adView.isSwitchingAd) {
            return;
        }

        adView.performDefaultClick();
    }
}
