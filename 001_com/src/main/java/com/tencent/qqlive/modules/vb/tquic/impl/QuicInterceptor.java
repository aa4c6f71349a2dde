/*
 * Routes every intercepted chain through a new VBQUICRetryAndFollowUpInterceptor, created per
 * call, and returns its response.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public class QuicInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return new VBQUICRetryAndFollowUpInterceptor().intercept(chain);
    }
}
