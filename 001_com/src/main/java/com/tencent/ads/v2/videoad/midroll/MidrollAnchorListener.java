/*
 * Passes anchor ad results back to MidrollAd for the anchor request path that createParamsFetcher
 * starts. Both outcomes mark loading as finished before forwarding, so complete and
 * fireFailedEvent take their finished branches; success goes to createQRTicker with isAnchorAd set
 * to true.
 */
package com.tencent.ads.v2.videoad.midroll;

import com.tencent.ads.service.AdResponse;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.view.ErrorCode;

class MidrollAnchorListener implements AnchorAdHelper.AnchorAdCallback {

    final MidrollAd midrollAd;

    MidrollAnchorListener(MidrollAd midrollAd) {
        this.midrollAd = midrollAd;
    }

    @Override
    public void onFailed(AdResponse adResponse, ErrorCode errorCode) {
        // Has to come before fireFailedEvent, which otherwise would skip the ad as a request
        // timeout.
        midrollAd.isAdLoadingFinished = true;
        midrollAd.fireFailedEvent(errorCode);
    }

    @Override
    public void onSuccess(AdResponse adResponse) {
        midrollAd.isAdLoadingFinished = true;
        midrollAd.createQRTicker(adResponse, true);
    }

    @Override
    public ErrorCode prepare(AdResponse adResponse) {
        return null;
    }
}
