/*
 * Runnable that AnchorAdCreateTask.notifyFailure posts to the main looper; it logs the task's
 * request and passes the stored response, which may be null, and the error code to the task
 * callback's onFailed.
 */
package com.tencent.ads.v2.anchorad;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.ErrorCode;

class CreateFailedNotifier implements Runnable {

    final AnchorAdCreateTask parent;
    final AdResponse response;
    final ErrorCode errorCode;

    CreateFailedNotifier(AnchorAdCreateTask parent, AdResponse response, ErrorCode errorCode) {
        this.parent = parent;
        this.response = response;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        AdLogger.debug(AnchorAdHelper.TAG, "createAdResponse -> onCreateFailed, adRequest: " + parent.request);
        parent.callback.onFailed(this.response, this.errorCode);
    }
}
