package com.tencent.qqlive.modules.vb.tquic.impl;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Network stage of a QUIC request: runs the given network interceptors (may be null), then the
 * QUIC connection interceptor that sends the request.
 */
public class QUICNetworkInterceptor implements Interceptor {
    private final List<Interceptor> networkInterceptors;

    public QUICNetworkInterceptor(List<Interceptor> networkInterceptors) {
        this.networkInterceptors = networkInterceptors;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        List<Interceptor> interceptors = new ArrayList<>();
        if (networkInterceptors != null) {
            interceptors.addAll(networkInterceptors);
        }
        interceptors.add(new QUICConnectionInterceptor());
        RealInterceptorChain networkChain = new RealInterceptorChain(interceptors,
                realChain.transmitter(), InterceptorChainUtils.exchangeOf(realChain), 0, realChain.request(),
                realChain.call(), realChain.connectTimeoutMillis(), realChain.readTimeoutMillis(),
                realChain.writeTimeoutMillis());
        return networkChain.proceed(realChain.request());
    }
}
