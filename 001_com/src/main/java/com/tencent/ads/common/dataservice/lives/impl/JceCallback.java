/*
 * Receives the outcome of one JCE ad load from AdLoadProvider and moves it into the shared
 * RequestSession. Success copies the status, body and cookie into the session and posts it to the
 * service's parse handler. Failure re-runs the request through LivesHttpService.exec until the
 * retry limit, then posts the session with its error. The parse handler then builds the response
 * and hands it on to the callback handler.
 */
package com.tencent.ads.common.dataservice.lives.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.common.dataservice.DataServiceCallback;
import com.tencent.ads.common.dataservice.http.HttpRequest;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.provider.AdLoadProvider;
import com.tencent.ads.service.CookieManager2;

class JceCallback implements AdLoadProvider.AdLoadCallback {
    final LivesHttpService service;
    final LiveRequest livesRequest;
    final HttpRequest httpRequest;
    final LivesHttpService.RequestSession session;
    final DataServiceCallback callback;

    JceCallback(LivesHttpService service,
            LivesHttpService.RequestSession session,
            LiveRequest livesRequest,
            HttpRequest httpRequest,
            DataServiceCallback callback) {
        this.service = service;
        this.session = session;
        this.livesRequest = livesRequest;
        this.httpRequest = httpRequest;
        this.callback = callback;
    }

    @Override
    public void onStatusCode(int statusCode) {
        session.statusCode = statusCode;
    }
    @Override
    public void onSuccess(int statusCode, String body, String cookie) {
        // A non-empty cookie is stored in CookieManager2 at once, and it is also kept on the
        // session for ParseHandler.
        if (!TextUtils.isEmpty(cookie)) {
            CookieManager2.getInstance().setCookie(cookie);
        }
        session.statusCode = statusCode;
        session.responseBody = body;
        session.setCookieHeader = cookie;
        service.phandler.sendMessage(service.phandler.obtainMessage(
                1, session));
        // startTime is set only when the session is first created, so this cost includes every
        // retry.
        long cost = SystemClock.elapsedRealtime()
                - session.startTime;
        AdLogger.info("LivesHttpService", "jce request ("
                + livesRequest.getAdTypeName() + ") finish,"
                + " cost:" + cost + "ms  "
                + httpRequest.getUrl());
    }

    @Override
    public void onFailure(int statusCode, String errorMessage) {
        // retryCount starts at 0 and is checked before it is incremented, so up to four retries
        // follow the first attempt, five requests in all; exec sees retryCount > 0 and reuses this
        // session, and getRequestParams adds rt=1 through rt=4.
        if (session.retryCount < 4) {
            session.retryCount++;
            service.exec(httpRequest, callback);
            AdLogger.warn("LivesHttpService", "jce request failed, retry - " + session.retryCount);
        } else {
            session.statusCode = statusCode;
            session.errorMessage = errorMessage;
            service.phandler.sendMessage(service.phandler.obtainMessage(
                    1, session));
            long cost = SystemClock.elapsedRealtime()
                    - session.startTime;
            AdLogger.warn("LivesHttpService", "jce request ("
                    + livesRequest.getAdTypeName() + ") failed,"
                    + " cost:" + cost + "ms  "
                    + httpRequest.getUrl());
        }
    }
}
