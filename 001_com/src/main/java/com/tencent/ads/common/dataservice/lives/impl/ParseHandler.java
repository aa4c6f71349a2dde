/*
 * Turns a JCE session's raw reply into an HttpResponse2 on the looper it was built with, which
 * LivesHttpService gives as the daemon looper, then posts the session to the service's callback
 * handler. A stored body is parsed as a 200 response; a missing body becomes an error response
 * that carries the provider's message.
 */
package com.tencent.ads.common.dataservice.lives.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ads.common.dataservice.http.HttpResponse2;
import com.tencent.ads.common.dataservice.http.impl.HttpErrorResponse;
import com.tencent.ads.service.CookieManager2;

class ParseHandler extends Handler {
    final LivesHttpService service;
    ParseHandler(LivesHttpService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg.obj instanceof LivesHttpService.RequestSession)) {
            return;
        }
        final LivesHttpService.RequestSession session = (LivesHttpService.RequestSession) msg.obj;
        HttpResponse2 resp;
        if (session.responseBody != null) {
            // 串行执行，不会产生并发问题
            String cookie = session.setCookieHeader;
            if (!TextUtils.isEmpty(cookie)) {
                CookieManager2.getInstance().setCookie(cookie);
            }
            try {
                // 200 is passed whatever status the provider reported, so makeResponse goes
                // straight to parsing; any Throwable from the encoding or from makeResponse
                // becomes an HttpErrorResponse with status 0.
                resp = service.makeResponse(session.request, session.startTime,
                        200, session.responseBody.getBytes("UTF-8"), null);
            } catch (Throwable err) {
                resp = new HttpErrorResponse(0, null, null, err);
            }
        } else {
            resp = new HttpErrorResponse(0, null, null,
                    "jce request failed: " + session.errorMessage);
        }
        session.response = resp;
        service.chandler.sendMessage(service.chandler.obtainMessage(
                1, session));
    }
}
