/*
 * Delivers a finished JCE request session to its callback on the looper it was built with, which
 * LivesHttpService gives as the main looper; ParseHandler posts each session here after filling in
 * its response.
 */
package com.tencent.ads.common.dataservice.lives.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.adcore.utility.AdLogger;

class CallbackHandler extends Handler {
    final LivesHttpService service;
    CallbackHandler(LivesHttpService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg.obj instanceof LivesHttpService.RequestSession)) {
            return;
        }
        AdLogger.debug("LivesHttpService", "chandler start");
        final LivesHttpService.RequestSession session = (LivesHttpService.RequestSession) msg.obj;
        // Nothing is delivered when the session has no callback or no response; a non-null
        // result() goes to onRequestFinish, anything else goes to onRequestFailed.
        if (session.callback != null
                && session.response != null) {
            if (session.response.result() != null) {
                session.callback.onRequestFinish(session.request,
                        session.response);
            } else {
                session.callback.onRequestFailed(session.request,
                        session.response);
            }
        }
    }
}
