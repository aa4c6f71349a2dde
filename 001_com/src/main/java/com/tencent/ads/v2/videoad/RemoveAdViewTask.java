/*
 * Removes the click-effect view and clears it and its animation, so a ClickCoverFrameTask that
 * runs later finds no animation and returns.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.tads.utility.TadUtil;

class RemoveAdViewTask implements Runnable {

    final VideoAdView adView;

    RemoveAdViewTask(VideoAdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        TadUtil.safeRemoveChildView(adView.mEffectAdClickView);
        adView.mEffectAdClickView = null;
        adView.mClickEffectImageAnim = null;
    }
}
