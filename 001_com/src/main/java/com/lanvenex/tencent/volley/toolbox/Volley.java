/*
 * Builds the OkHttpClient and RequestQueue objects for the network layer and holds the
 * process-wide proxy, SSL and strict-mode settings they use. Each setter stores its value both in
 * a static field here and in NetworkConfig2. createOkHttpClient reads the static fields when it
 * builds, so they must be set before the client is created to take effect. Creating a queue
 * initialises HttpStackManager, picks the network, puts the response cache in a network folder
 * under the cache root and starts the queue before returning it.
 */
package com.lanvenex.tencent.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.ThreadPoolRequestQueue;
import com.lanvenex.tencent.volley.utils.FileCacheUtils;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlivetv.AppHttpDns;
import com.tencent.qqlivetv.DnsResolverRegistry;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.network2.HostLookup;
import app.network2.NetworkConfig2;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

import okhttp3.internal.io.FileSystem;

import tvnet.quic.QuicProbe;

/**
 * Helper class that is used to provide references to initialized RequestQueues.
 */
public class Volley {

    /**
     * When true, createOkHttpClient leaves OkHttp's default SSL factory and hostname verifier in
     * place.
     */
    private static boolean isHttpsStrickMode = false;

    /**
     * Proxy address; a proxy is used only when host is non-empty, and port defaults to 8888.
     */
    public static String host = null;
    public static int port = 8888;

    /**
     * If DnsResolverRegistry holds a resolver, it replaces system DNS for this client.
     */
    public static OkHttpClient createOkHttpClient(HostnameVerifier verifier, SSLSocketFactory factory) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (DnsResolverRegistry.get() != null) {
            builder.dns(new AppHttpDns(DnsResolverRegistry.get()));
        }
        if (!TextUtils.isEmpty(host)) {
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
        }
        if (!isHttpsStrickMode) {
            builder.sslSocketFactory(factory);
            builder.hostnameVerifier(verifier);
        }
        return builder.build();
    }

    /**
     * New a RequestQueue, and start it immediately.
     */
    private static RequestQueue newRequestQueue(Context context, HttpStack stack, int threadPoolSize,
                                                HostLookup hostLookup, boolean enableQuic) {
        // Passes a queueNum of 1.
        return newRequestQueue(context, stack, threadPoolSize, hostLookup, enableQuic, 1);
    }

    /**
     * 获取默认线程池大小
     */
    private static int getDefaultThreadPoolSize() {
        // Twice the processor count plus one, kept within 5 to 10: 1 core gives 3, raised to 5; 4
        // cores give 9; 8 cores give 17, capped at 10.
        int i = Runtime.getRuntime().availableProcessors() * 2 + 1;
        if (i < 5) {
            i = 5;
        } else if (i >= 10) {
            i = 10;
        }
        return i;
    }

    /**
     * OkHttpClient/TQuicStack will avoid sslSocketFactory & hostnameVerifier, if sslDisabled
     */
    public static void setHttpsStrickMode(boolean sslDisabled) {
        isHttpsStrickMode = sslDisabled;
        NetworkConfig2.setSslDisabled(sslDisabled);
    }

    /**
     * Empties the directory of each APPCacheType under the cache root but keeps the directories; a
     * failed deletion is logged and the loop goes on to the next type.
     */
    public static void clearOldCache(Context context) {

        String parentDir = FileCacheUtils.getCacheRootDir(context);
        final APPCacheType[] typesNeedClear = APPCacheType.values();

        for (APPCacheType appCacheType : typesNeedClear) {
            String cacheDir = FileCacheUtils.getCacheDirByType(parentDir, appCacheType);
            File file = new File(cacheDir);
            if (file.exists()) {
                try {
                    FileSystem.SYSTEM.deleteContents(file);
                } catch (IOException e) {
                    TvNetworkLog.e("NetWork", "clear old cache failed", e);
                }
            }
        }
    }

    private static RequestQueue newRequestQueue(Context context, HttpStack stack, int threadPoolSize,
                                                HostLookup hostLookup, boolean enableQuic, int queueNum) {

        // HttpStackManager is initialised before the network is created.
        HttpStackManager.getInstance().init(hostLookup, enableQuic);

        BasicNetwork network;
        // Both public overloads pass a null stack, so through them the queue always gets a
        // MultiStackNetwork; BasicNetwork wraps a single stack given here.
        if (stack != null) {
            network = new BasicNetwork(stack);
        } else {
            network = new MultiStackNetwork();
        }

        File fileRoot = new File(FileCacheUtils.getCacheRootDir(context));

        File cacheRoot = new File(fileRoot, "network");
        RequestQueue queue;
        Cache cache = new Cache(cacheRoot);
        queue = new ThreadPoolRequestQueue(cache, network, threadPoolSize, queueNum);
        // The queue is started here, so callers receive a running queue.
        queue.start();
        return queue;
    }

    public static RequestQueue newRequestQueue(Context context, HostLookup lookup, boolean enableQuic, int queueNum) {
        return newRequestQueue(context, null, getDefaultThreadPoolSize(), lookup, enableQuic, queueNum);
    }

    public static RequestQueue newRequestQueue(Context context, int threadPoolSize, HostLookup lookup, boolean enableQuic, int queueNum) {

        // A size from the caller is clamped to 1..10: 0 or a negative becomes 1, and 12 becomes
        // 10; unlike the default size, values from 1 to 4 are kept.
        threadPoolSize = fixThreadPoolSize(threadPoolSize);
        return newRequestQueue(context, null, threadPoolSize, lookup, enableQuic, queueNum);
    }

    private static int fixThreadPoolSize(int size) {
        if(size <= 0) {
            size = 1; // 最小为1
        } else if(size >= 10){
            size = 10; // 最大为10
        }
        return size;
    }

    //初始化apache httpClient，主要作用是设置https验证证书
    @Deprecated
    public static DefaultHttpClient getNewHttpClient(org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory) {
        // Registers plain HTTP on port 80 and the given SSL factory for HTTPS on 443 behind a
        // thread-safe connection manager; if any step throws, a default client without this
        // registry is returned.
        try {
            BasicHttpParams params = new BasicHttpParams();

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sslSocketFactory, 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    public static void loadQuicLibrary() {
        QuicProbe.refreshProbe();
    }

    /**
     * Only stores the factory in NetworkConfig2; TQuicStack reads it from there when it is
     * constructed.
     */
    public static void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        NetworkConfig2.setSslSocketFactory(sslSocketFactory);
    }

    public static void setHostnameVerifier(HostnameVerifier hnv) {
        NetworkConfig2.setHostnameVerifier(hnv);
    }

    /**
     * Updates both the field read by createOkHttpClient and the NetworkConfig2 copy.
     */
    public static void setHost(String host) {
        Volley.host = host;
        NetworkConfig2.setProxyHost(host);
    }

    public static void setPort(int port) {
        Volley.port = port;
        NetworkConfig2.setProxyPort(port);
    }
}
