/*
 * Fixed default settings for a QUIC-capable OkHttp setup. Redirects and connection-failure retries
 * are on; HTTP/2 fallback, 0-RTT, algorithm optimize and stat reporting are off. Cache,
 * dispatcher, DNS and the extra interceptor are null. All are non-final instance methods, so a
 * subclass can override single values.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.internal.Util;

import java.util.List;

public class VBTQUICDefaultConfig {
    public boolean isAllowFollowRedirects(){
        return true;
    }

    public boolean isEnableRetryUseH2WhenQUICRequestFail(){
        return false;
    }

    public boolean isAllowRetryOnConnectionFailure(){
        return true;
    }

    /**
     * 20 * 1000 ms is 20 seconds; read and write timeouts use the same value.
     */
    public int getConnectTimeoutMillis(){
        return 20 * 1000;
    }

    public int getReadTimeoutMillis(){
        return 20 * 1000;
    }

    public int getWriteTimeoutMillis(){
        return 20 * 1000;
    }

    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    public int getIdleTimeoutMillis(){
        return 10 * 60 * 1000;
    }

    public boolean isEnableZeroRTT(){
        return false;
    }

    public boolean isEnableAlgorithmOptimize(){
        return false;
    }

    public boolean isEnableQUICStatReport() {
         return false;
    }

    public Cache getCache(){
        return null;
    }

    public List<Protocol> getProtocols(){
        return Util.immutableList(Protocol.HTTP_1_1, Protocol.HTTP_2, Protocol.QUIC);
    }

    public Dispatcher getDispatcher(){
        return null;
    }

    public int getCallTimeoutMillis(){
        return 0;
    }

    /**
     * Every call gets EventListener.NONE, so no call events are reported.
     */
    public EventListener.Factory getEventListenerFactory(){
        return new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return EventListener.NONE;
            }
        };
    }

    public Dns getDns(){
        return null;
    }

    /**
     * NO_COOKIES stores nothing and loads no cookies.
     */
    public CookieJar getCookieJar(){
        return CookieJar.NO_COOKIES;
    }

    public Interceptor getInterceptor(){
        return null;
    }
}
