/*
 * Pushes VideoAdView's countdown state onto its countdown view: visibility from isHiddenByDynamic,
 * the display mode, and the last countdown value.
 */
package com.tencent.ads.v2.videoad;

import android.view.View;

class LayoutRefreshTask implements Runnable {
    final VideoAdView videoAdView;

    LayoutRefreshTask(VideoAdView view){
        videoAdView = view;
    }

    @Override
    public void run() {
        if (videoAdView.countdownView != null) {
            videoAdView.countdownView.setVisibility(videoAdView.isHiddenByDynamic ? View.INVISIBLE : View.VISIBLE);
            videoAdView.countdownView.applyMode(videoAdView.mode);
            // A lastCountdown of Integer.MAX_VALUE is skipped, leaving the shown value as it is.
            if (videoAdView.lastCountdown < Integer.MAX_VALUE) {
                videoAdView.countdownView.updateCountdownValue(videoAdView.lastCountdown);
            }
        }
    }
}
