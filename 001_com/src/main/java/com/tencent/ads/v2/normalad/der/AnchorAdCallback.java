/*
 * Receives the outcome of an anchor ad request for AnchorRichAdImpl. Both outcomes first mark the
 * owner's loading as finished, which lets onTimeChanged start tracking, and then stop if the owner
 * was already closed. Only a success hands the response on, and prepare always returns null.
 */
package com.tencent.ads.v2.normalad.der;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.view.ErrorCode;

class AnchorAdCallback
        implements AnchorAdHelper.AnchorAdCallback {

    final AnchorRichAdImpl owner;

    AnchorAdCallback(AnchorRichAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public ErrorCode prepare(AdResponse adResponse) {
        return null;
    }

    @Override
    public void onSuccess(AdResponse adResponse) {
        owner.loadFinished = true;
        if (owner.destroyed) {
            AdLogger.warn("DerAdImpl", "onCreateFinish: destroyed");
            return;
        }
        owner.handleAdResponse(adResponse);
    }

    @Override
    public void onFailed(AdResponse adResponse, ErrorCode errorCode) {
        owner.loadFinished = true;
        if (owner.destroyed) {
            AdLogger.warn("DerAdImpl", "onCreateFailed: destroyed");
            return;
        }
    }
}
