package com.tencent.qqlive.modules.vb.tquic.impl;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.internal.connection.Exchange;
import okhttp3.internal.http.RealInterceptorChain;

import java.util.ArrayList;

/**
 * Helpers for reading OkHttp interceptor chains; all casts assume the chain is a
 * RealInterceptorChain and throw ClassCastException otherwise.
 */
public class InterceptorChainUtils {

    public static RealInterceptorChain copyChain(Interceptor.Chain chain) {
        return copyChainWithRequest(chain, chain.request());
    }

    public static RealInterceptorChain copyChainWithRequest(Interceptor.Chain chain, Request request) {
        // The copy has an empty interceptor list at index 0, so it cannot proceed to further
        // interceptors; it only carries request, call, transmitter, exchange and timeouts.
        return new RealInterceptorChain(new ArrayList<Interceptor>(),
                ((RealInterceptorChain)chain).transmitter(),
                exchangeOf((RealInterceptorChain)chain),
                0,
                request,
                ((RealInterceptorChain)chain).call(),
                ((RealInterceptorChain)chain).connectTimeoutMillis(),
                ((RealInterceptorChain)chain).readTimeoutMillis(),
                ((RealInterceptorChain)chain).writeTimeoutMillis()
        );
    }

    public static EventListener eventListenerOf(RealInterceptorChain chain) {
        // The call's listener is read from the transmitter's field by name, not a public accessor,
        // so a renamed field breaks this lookup.
        return (EventListener)FieldReader.readField(chain.transmitter(), "eventListener");
    }

    public static Exchange exchangeOf(RealInterceptorChain chain) {
        // Read from the field: exchange() throws until a connection exists, and the chains
        // copied here are built before one does.
        return (Exchange)FieldReader.readField(chain, "exchange");
    }
}
