/*
 * Lazily builds and caches the single OkHttpStack2 used for plain OkHttp traffic. createStack
 * configures one OkHttpClient with modern TLS, compatible TLS and cleartext connection specs, a
 * connection pool sized from TvNetConfig, RetryInterceptor and a timing event listener. DNS comes
 * from the supplied HostLookup or the registered resolver, and an HTTP proxy is added when
 * Volley.host is set. getInstance and getOrCreate both use double-checked locking on the class
 * object over volatile fields.
 */
package com.lanvenex.tencent.volley.toolbox;

import android.text.TextUtils;

import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import com.tencent.qqlivetv.DnsResolverRegistry;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.network2.AppHttpDns2;
import app.network2.HostLookup;

import app.network.metrics.OkhttpTimeMeterEventListener;

import okhttp3.internal.Util;

public class OkHttpStackHolder implements HttpStackManager.HttpStackHolder {
    /**
     * Created on the first getOrCreate call; later calls return it regardless of the hostLookup or
     * useDefaultConfig they pass.
     */
    private volatile OkHttpStack2 mOkHttpStack = null;

    private static volatile OkHttpStackHolder sInstance = null;

    private OkHttpStackHolder() {
    }

    private OkHttpStack2 createStack(final HostLookup interceptor, boolean useDefaultConfig) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectionSpecs(Util.immutableList(new ConnectionSpec[]{ConnectionSpec.MODERN_TLS,
                ConnectionSpec.COMPATIBLE_TLS,
                ConnectionSpec.CLEARTEXT}));

        // Keep-alive is taken as seconds, e.g. a value of 300 lets idle connections live five
        // minutes before the pool evicts them.
        int maxIdleCount = TvNetConfig.connPoolMaxIdleCount();
        int keepAliveDuration = TvNetConfig.connPoolKeepAliveDuration();
        TvNetworkLog.i("NetWork.OkHttpStackHolder", "init connection pool config: "
                + "maxIdleCount: " + maxIdleCount
                + ", keepAliveDuration(seconds): " + keepAliveDuration);
        builder.connectionPool(new ConnectionPool(maxIdleCount, keepAliveDuration, TimeUnit.SECONDS));
        // Added as an application interceptor, so each retry it makes re-runs the whole network
        // chain, including any network interceptors added per request.
        builder.addInterceptor(new RetryInterceptor());
        builder.eventListener(new OkhttpTimeMeterEventListener());

        if (interceptor != null) {
            // The HostLookup answers first; a null or empty result falls back to system DNS rather
            // than failing the lookup at once.
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String host) throws UnknownHostException {
                    if (host == null) throw new UnknownHostException("hostname == null");

                    List<InetAddress> addresses = interceptor.lookup(host);

                    if (addresses != null && !addresses.isEmpty()) {
                        return addresses;
                    }

                    return Dns.SYSTEM.lookup(host);
                }
            });
        } else if (DnsResolverRegistry.get() != null) {
            // Used only when no HostLookup is given and a resolver is registered; with neither,
            // OkHttp's default DNS applies.
            builder.dns(new AppHttpDns2(DnsResolverRegistry.get()));
        }

        OkHttpClient okHttpClient;
        if (TextUtils.isEmpty(Volley.host)) {
            okHttpClient = builder.build();
        } else {
            // With Volley.host set, every call goes through an HTTP proxy at that host and
            // Volley.port.
            okHttpClient = builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Volley.host, Volley.port))).build();
        }
        return new OkHttpStack2(okHttpClient, useDefaultConfig);
    }

    public static OkHttpStackHolder getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpStackHolder.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpStackHolder();
                }
            }
        }
        return sInstance;
    }

    @Override
    public TypedHttpStack getOrCreate(HostLookup hostLookup, boolean useDefaultConfig) {
        // The same class monitor also guards getInstance, so the two lazy initialisations never
        // run at the same time.
        if (mOkHttpStack == null) {
            synchronized (OkHttpStackHolder.class) {
                if (mOkHttpStack == null) {
                    mOkHttpStack = createStack(hostLookup, useDefaultConfig);
                }
            }
        }
        return mOkHttpStack;
    }
}
