/*
 * Runs the request as a QuicRequestCall built from the chain, hands that call to the request's
 * VBQUICRequestWrapper tag when one is present, and cancels the call after it returns or throws.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import com.tencent.qqlive.modules.vb.tquic.export.VBQUICRequestWrapper;

import java.io.IOException;

/**
 * 网络拦截器
 */
public class QUICConnectionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        VBQUICRequestWrapper wrapper = chain.request().tag(VBQUICRequestWrapper.class);
        // Any other Chain type throws ClassCastException.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        QuicRequestCall quicRequestCall = QuicRequestCall.create(realChain);
        if (wrapper != null) {
            wrapper.setQUICConnection(quicRequestCall);
        }
        try {
            return quicRequestCall.call();
        } finally {
            quicRequestCall.cancel();
        }
    }
}
