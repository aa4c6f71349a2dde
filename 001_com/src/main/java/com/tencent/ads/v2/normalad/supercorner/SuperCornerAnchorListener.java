/*
 * Callback for the super corner ad request that feeds its result to the SuperCornerAdView. prepare
 * hands item validation to owner.checkAdItems, and the success and failure paths update the
 * owner's loading flag before acting.
 */
package com.tencent.ads.v2.normalad.supercorner;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.v2.PlayerAdView;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.view.ErrorCode;

/** 超级角标点播请求回调 */
class SuperCornerAnchorListener implements AnchorAdHelper.AnchorAdCallback {
    final SuperCornerAdView owner;

    SuperCornerAnchorListener(SuperCornerAdView owner) {
        this.owner = owner;
    }

    @Override
    public ErrorCode prepare(AdResponse adResponse) {
        return owner.checkAdItems(adResponse.getAdItems());
    }

    @Override
    public void onSuccess(AdResponse adResponse) {
        // The loading-finished flag is set before the destroyed check, so it is true even when a
        // destroyed view ignores the result.
        owner.isAdLoadingFinished = true;
        if (owner.viewState == PlayerAdView.ViewState.DESTROYED) {
            AdLogger.w("SuperCornerAdView", "onCreateFinish: destroyed");
            return;
        }
        // The response is handled before the listener is told, and offline pings are flushed last.
        owner.handlerNewAdResponse(adResponse);

        if (owner.getAdListener() != null) {
            owner.getAdListener().onReceiveAd(null, 9);
        }

        owner.flushOfflinePing();
    }

    @Override
    public void onFailed(AdResponse adResponse, ErrorCode error) {
        // Same order as onSuccess: mark loading as finished, stop if the view is destroyed, and
        // otherwise report the error.
        owner.isAdLoadingFinished = true;
        if (owner.viewState == PlayerAdView.ViewState.DESTROYED) {
            AdLogger.w("SuperCornerAdView", "onCreateFailed: destroyed");
            return;
        }
        owner.fireFailedEvent(error);
    }
}
