/*
 * Lazily builds one OkHttpClient for QUIC traffic and one TQuicStack that wraps it, both cached in
 * volatile fields with double-checked locking on the class object. createOkHttpClient sets TLS and
 * cleartext connection specs, redirect and retry flags from TvNetConfig's QUIC settings,
 * QuicInterceptor, a timing event listener, DNS resolution and an optional HTTP proxy. The client
 * can be fetched on its own through getOkHttpClient. getOrCreate builds the stack from that same
 * client, so both share one instance.
 */
package com.lanvenex.tencent.volley.toolbox;

import android.text.TextUtils;

import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import com.tencent.qqlive.modules.vb.tquic.impl.QuicInterceptor;
import com.tencent.qqlivetv.DnsResolverRegistry;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.List;

import app.network2.AppHttpDns2;
import app.network2.HostLookup;

import app.network.metrics.TimeMeterEventListener;

import okhttp3.internal.Util;

// 参考 OkHttpStackHolder.java
public class TQuicHttpStackHolder implements HttpStackManager.HttpStackHolder {
    // TQuicStack 对象
    private volatile TQuicStack mOkHttpStack = null;

    /**
     * Built on the first getOkHttpClient call, made either directly or through createStack; any
     * interceptor passed on later calls is ignored.
     */
    private volatile OkHttpClient mOkHttpClient = null;
    private static volatile TQuicHttpStackHolder sInstance = null;

    private TQuicHttpStackHolder() {
    }

    /**
     * No connection pool is set, so OkHttp's default pool applies here, unlike the configured pool
     * in OkHttpStackHolder.
     */
    private OkHttpClient createOkHttpClient(final HostLookup interceptor) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectionSpecs(Util.immutableList(new ConnectionSpec[]{ConnectionSpec.MODERN_TLS,
                ConnectionSpec.COMPATIBLE_TLS,
                ConnectionSpec.CLEARTEXT}));

        // 支持重定向和重试
        builder.followRedirects(TvNetConfig.isQuicAllowFollowRedirects());
        builder.retryOnConnectionFailure(TvNetConfig.isQuicAllowRetryOnConnectionFailure());

        // As an application interceptor, QuicInterceptor sees each request before OkHttp's own
        // retry, redirect and connection handling.
        builder.addInterceptor(new QuicInterceptor());
        builder.eventListener(new TimeMeterEventListener());

        // The HostLookup answers first, and a null or empty list falls back to system DNS. Without
        // a lookup, a registered resolver is wrapped in AppHttpDns2; failing both, OkHttp's
        // default DNS is used.
        if (interceptor != null) {
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String host) throws UnknownHostException {
                    if (host == null) throw new UnknownHostException("hostname == null");

                    List<InetAddress> addresses = interceptor.lookup(host);

                    if (addresses != null && addresses.size() != 0) {
                        return addresses;
                    }

                    // The fallback uses okhttp3.Dns.SYSTEM, not the
                    // network.okhttp3 Dns that this anonymous class implements.
                    return okhttp3.Dns.SYSTEM.lookup(host);
                }
            });
        } else if (DnsResolverRegistry.get() != null) {
            builder.dns(new AppHttpDns2(DnsResolverRegistry.get()));
        }

        if (TextUtils.isEmpty(Volley.host)) {
            return builder.build();
        } else {
            // With Volley.host set, every call goes through that HTTP proxy on Volley.port.
            return builder.proxy(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(Volley.host, Volley.port))).build();
        }
    }

    private TQuicStack createStack(final HostLookup interceptor, boolean useDefaultConfig) {
        return new TQuicStack(getOkHttpClient(interceptor), useDefaultConfig);
    }

    public static TQuicHttpStackHolder getInstance() {
        if (sInstance == null) {
            synchronized (TQuicHttpStackHolder.class) {
                if (sInstance == null) {
                    sInstance = new TQuicHttpStackHolder();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient(HostLookup interceptor) {
        if (mOkHttpClient == null) {
            synchronized (TQuicHttpStackHolder.class) {
                if (mOkHttpClient == null) {
                    // A null interceptor is replaced by HttpStackManager's HTTP DNS interceptor;
                    // only if that is also null does the registry resolver or default DNS apply.
                    mOkHttpClient = createOkHttpClient(interceptor == null ? HttpStackManager.getInstance().getHttpDNSInterceptor() : interceptor);
                }
            }
        }
        return mOkHttpClient;
    }

    @Override
    public TypedHttpStack getOrCreate(HostLookup hostLookup, boolean useDefaultConfig) {
        if (mOkHttpStack == null) {
            // getOkHttpClient is called while this monitor is held. Java monitors are reentrant,
            // so its own synchronized block on the same class does not deadlock.
            synchronized (TQuicHttpStackHolder.class) {
                if (mOkHttpStack == null) {
                    mOkHttpStack = createStack(hostLookup, useDefaultConfig);
                }
            }
        }
        return mOkHttpStack;
    }
}
