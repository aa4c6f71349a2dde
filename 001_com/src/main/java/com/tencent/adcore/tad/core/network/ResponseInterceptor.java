package com.tencent.adcore.tad.core.network;

import java.io.InputStream;

/**
 * May take over a network response before the request's callback sees it; returns true when it
 * has. The base interceptor takes over nothing.
 */
public class ResponseInterceptor {

    public boolean intercept(Object response, ICommCallback.CallbackResult result, ICommCallback callback) {
        return false;
    }

    public boolean intercept(InputStream input, long length, ICommCallback.CallbackResult result, ICommCallback callback) {
        return false;
    }
}
