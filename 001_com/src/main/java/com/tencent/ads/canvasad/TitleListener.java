/*
 * Handles the canvas title bar buttons. Close sends the stay report and then asks the callback to
 * close. Share checks the fields it needs, adds the ad parameters to the URL and passes the result
 * on.
 */
package com.tencent.ads.canvasad;

import android.text.TextUtils;

import com.tencent.ads.legonative.LNCallbacks;
import com.tencent.ads.legonative.utils.LegoLog;

class TitleListener implements LNCallbacks.TitleCallback {
    final CanvasController controller;

    TitleListener(CanvasController controller) {
        this.controller = controller;
    }

    @Override
    public void onCloseClick() {
        LegoLog.debug(CanvasController.TAG, "onTitleCloseClick");
        // Reporting comes before closing, so the report carries the stay time at the moment of the
        // click. The report sent later from destroy is then skipped.
        controller.reportBeforeClose();
        if (controller.listener != null) {
            controller.listener.onClose();
        }
    }

    @Override
    public void onShareClick(String shareTitle, String shareContent, String shareUrl, String targetId) {
        LegoLog.debug(CanvasController.TAG, "onTitleShareClick");
        // Title, target id and URL are required, but the share content may be empty.
        if (!TextUtils.isEmpty(shareTitle)
                && !TextUtils.isEmpty(targetId)
                && !TextUtils.isEmpty(shareUrl)) {
            String finalShareUrl = controller.appendParams(shareUrl);
            // An empty result, meaning the parameters could not be added, cancels the share.
            if (!TextUtils.isEmpty(finalShareUrl)) {
                if (controller.listener != null) {
                    controller.listener.onShare(shareTitle, shareContent, finalShareUrl, targetId);
                }
            }
        }
    }
}
