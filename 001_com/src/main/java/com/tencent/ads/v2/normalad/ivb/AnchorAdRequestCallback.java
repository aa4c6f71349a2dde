/*
 * Relays an anchor ad request's outcome to an InVideoBannerBase. prepare validates the items
 * through the owner's checkAdItems. Success marks loading finished and passes the response on as
 * preloaded. Failure marks loading finished and fires the failed event, and for code 101 it also
 * sends a no-fill report for the first item.
 */
package com.tencent.ads.v2.normalad.ivb;

import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.view.ErrorCode;

class AnchorAdRequestCallback
        implements AnchorAdHelper.AnchorAdCallback {

    final InVideoBannerBase owner;

    AnchorAdRequestCallback(InVideoBannerBase owner) {
        this.owner = owner;
    }

    @Override
    public ErrorCode prepare(AdResponse adResponse) {
        return owner.checkAdItems(adResponse.getAdItems());
    }

    @Override
    public void onSuccess(AdResponse adResponse) {
        owner.isAdLoadingFinished = true;
        owner.handleAnchorResponse(adResponse, true);
    }

    @Override
    public void onFailed(AdResponse adResponse, ErrorCode errorCode) {
        owner.isAdLoadingFinished = true;
        owner.fireFailedEvent(errorCode);
        if (errorCode.getCode() == 101) {
            AdReporter.reportNoFill(adResponse, adResponse.getAdItems()[0]);
        }
    }
}
