/*
 * Sends requests through the app engine from GlobalManagerProxy, logging the URL only when ICLog
 * is debuggable. The first two overloads wrap an IResponseCallback in BaseResponse, while the
 * third passes an AppResponseHandler through unchanged. Results arrive only through the callback,
 * as every method returns void.
 */
package com.lanvenex.icbase.http;

import com.lanvenex.icbase.log.ICLog;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.BaseRequestHandler;

public class HttpHelper {

    /**
     * A BaseRequest argument with an IResponseCallback picks this overload over the next one.
     */
    public static <T> void request(BaseRequest<T> request, IResponseCallback<T> callback) {
        if (ICLog.isDebuggable()) {
            ICLog.i("HttpHelper", "request: requestUrl=" + request.getUrl());
        }
        GlobalManagerProxy.getAppEngine().getResponseImpl(request, new BaseResponse<T>(callback));
    }

    public static <T> void request(BaseRequestHandler<T> request, IResponseCallback<T> callback) {
        if (ICLog.isDebuggable()) {
            ICLog.i("HttpHelper", "request: requestUrl=" + request.getUrl());
        }
        GlobalManagerProxy.getAppEngine().getResponseImpl(request, new BaseResponse<T>(callback));
    }

    public static <T> void request(BaseRequestHandler<T> request, AppResponseHandler<T> callback) {
        if (ICLog.isDebuggable()) {
            ICLog.i("HttpHelper", "request: requestUrl=" + request.getUrl());
        }
        GlobalManagerProxy.getAppEngine().getResponseImpl(request, callback);
    }

}
