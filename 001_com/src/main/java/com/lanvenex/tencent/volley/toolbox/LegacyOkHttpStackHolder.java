package com.lanvenex.tencent.volley.toolbox;

import android.text.TextUtils;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import com.tencent.qqlivetv.DnsResolverRegistry;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.List;

import app.network2.AppHttpDns2;
import app.network2.HostLookup;

import app.network.metrics.TimeMeterEventListener;

/**
 * Lazily creates one shared legacy OkHttpStack per process; it is the default stack of
 * HttpStackManager.
 */
public class LegacyOkHttpStackHolder implements HttpStackManager.HttpStackHolder {
    private volatile OkHttpStack mOkHttpStack = null;

    private static volatile LegacyOkHttpStackHolder sInstance = null;

    private LegacyOkHttpStackHolder() {
    }

    private OkHttpStack createStack(final HostLookup interceptor, boolean useDefaultConfig) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.eventListener(new TimeMeterEventListener());

        if (interceptor != null) {
            // Addresses from the HostLookup come first; an empty result falls back to system DNS.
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
            builder.dns(new AppHttpDns2(DnsResolverRegistry.get()));
        }

        OkHttpClient okHttpClient;
        // A non-empty Volley.host sends all traffic through an HTTP proxy at Volley.host and
        // Volley.port.
        if (TextUtils.isEmpty(Volley.host)) {
            okHttpClient = builder.build();
        } else {
            okHttpClient = builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Volley.host, Volley.port))).build();
        }
        return new OkHttpStack(okHttpClient, useDefaultConfig);
    }

    public static LegacyOkHttpStackHolder getInstance() {
        if (sInstance == null) {
            synchronized (LegacyOkHttpStackHolder.class) {
                if (sInstance == null) {
                    sInstance = new LegacyOkHttpStackHolder();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the arguments of the first call take effect.
     */
    @Override
    public TypedHttpStack getOrCreate(HostLookup hostLookup, boolean useDefaultConfig) {
        if (mOkHttpStack == null) {
            synchronized (LegacyOkHttpStackHolder.class) {
                if (mOkHttpStack == null) {
                    mOkHttpStack = createStack(hostLookup, useDefaultConfig);
                }
            }
        }
        return mOkHttpStack;
    }
}
