/*
 * Runnable that AnchorAdCreateTask passes to AdTaskMgr.runOnUIThread after prepare succeeds; it
 * logs the task's request and passes the built response to the task callback's onSuccess.
 */
package com.tencent.ads.v2.anchorad;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdResponse;

class CreateFinishNotifier implements Runnable {

    final AnchorAdCreateTask parent;
    final AdResponse response;

    CreateFinishNotifier(AnchorAdCreateTask parent, AdResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        AdLogger.debug(AnchorAdHelper.TAG, "createAdResponse -> onCreateFinish, adRequest: " + parent.request);
        parent.callback.onSuccess(this.response);
    }
}
