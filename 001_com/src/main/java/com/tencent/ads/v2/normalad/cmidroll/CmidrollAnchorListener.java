/*
 * Passes the result of the asynchronous anchor-ad request back to one CmidrollAdController.
 * Success and failure both set requestOk first, so the controller's time ticks go ahead either
 * way. Each callback then stops if the controller is destroyed. Otherwise success forwards the
 * response to handlerNewAdResponse and failure forwards the error to fireFailedEvent.
 */
package com.tencent.ads.v2.normalad.cmidroll;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.view.ErrorCode;

class CmidrollAnchorListener implements AnchorAdHelper.AnchorAdCallback {

    final CmidrollAdController controller;

    CmidrollAnchorListener(CmidrollAdController c) {
        controller = c;
    }

    @Override
    public ErrorCode prepare(AdResponse adResponse) {

        return null;
    }

    @Override
    public void onFailed(AdResponse adResponse, ErrorCode errorCode) {
        controller.requestOk = true;
        if (controller.destroyed) {
            AdCoreLog.w(CmidrollAdController.getTag(), "onCreateFailed: destroyed");
            return;
        }
        controller.fireFailedEvent(errorCode);
    }

    @Override
    public void onSuccess(AdResponse adResponse) {
        controller.requestOk = true;
        if (controller.destroyed) {
            AdCoreLog.w(CmidrollAdController.getTag(), "onCreateFinish: destroyed");
            return;
        }
        controller.handlerNewAdResponse(adResponse);
    }
}
