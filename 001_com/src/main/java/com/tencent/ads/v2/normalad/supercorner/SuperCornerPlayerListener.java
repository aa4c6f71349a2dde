/*
 * Playback callbacks for one super corner view, tied to its CornerAdData and owner. On completion
 * and error the view removal is posted through owner.post, while the play state, active flag and
 * reporting change at once in the callback. onViewReady attaches the ticker text and
 * onViewDestroyed removes it directly.
 */
package com.tencent.ads.v2.normalad.supercorner;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ads.view.supercorner.CornerAdData;
import com.tencent.ads.view.supercorner.CornerAdListener;
import com.tencent.ads.view.supercorner.SuperCornerView;
import com.tencent.tads.main.AppAdConfig;

/** 超级角标的视频播放回调 */
class SuperCornerPlayerListener implements CornerAdListener {
    final SuperCornerAdView owner;
    final CornerAdData playInfo;
    final SuperCornerView backTextView;

    SuperCornerPlayerListener(SuperCornerAdView owner, CornerAdData playInfo, SuperCornerView backTextView) {
        this.owner = owner;
        this.playInfo = playInfo;
        this.backTextView = backTextView;
    }

    @Override
    public void onCompletion(SuperCornerView view) {
        // Each callback reads the anchor id for logging, so the play info must have an anchor.
        AdLogger.d("SuperCornerAdView", "superCornerView(anchor: " + playInfo.getAnchor().getAnchorId() +") play - onCompletion");

        owner.post(new BackTextRemoveOnCompletion(this));

        if(AppAdConfig.getInstance().getAdServiceHandler() != null) {
            // End reporting is skipped when no service handler is configured, but the state still
            // changes.
            AppAdConfig.getInstance().getAdServiceHandler().reportEnd(playInfo.getAdItem().getAid());
        }

        // State 3 and the inactive flag are set at once, before the posted removal runs; that
        // removal then sets the state to 0 if the view is still there.
        playInfo.setPlayState(3);
        playInfo.setActive(false);
    }

    @Override
    public void onViewReady(SuperCornerView superCornerView) {
        AdLogger.i("SuperCornerAdView", "attachBackText onSurfaceTextureAvailable anchor:" + playInfo.getAnchor().getAnchorId());
        owner.attachBackText(playInfo, backTextView);
    }

    @Override
    public void onViewDestroyed(SuperCornerView view) {
        AdLogger.w("SuperCornerAdView", "superCornerView(anchor: " + playInfo.getAnchor().getAnchorId() +") play - onSurfaceTextureDestroyed");
        owner.removeBackTextView(playInfo);
    }

    @Override
    public void onError(SuperCornerView view) {
        AdLogger.w("SuperCornerAdView", "superCornerView(anchor: " + playInfo.getAnchor().getAnchorId() +") play - onError");
        owner.post(new BackTextRemoveOnError(this));

        playInfo.setPlayState(0);
        playInfo.setActive(false);

        // Each error uses up one of the owner's play retries before it is reported with code 204.
        owner.retryPlayTimes--;
        owner.reportError(playInfo, new ErrorCode(204, "player played ad failed."));
    }
}
