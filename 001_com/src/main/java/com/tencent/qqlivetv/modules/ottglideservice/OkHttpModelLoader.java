/*
 * Loads a GlideUrl as an InputStream over OkHttp. The factory lazily builds one shared client
 * through double-checked locking, using static fields to set the DNS, dispatcher and proxy. Each
 * buildLoadData call creates a fresh OkHttpStreamFetcher that carries the listener and URL
 * rewriter. PooledRequestInfo is a pooled per-request statistics record, taken and returned
 * through RecyclerHelper.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.text.TextUtils;

import app.recycler.RecyclerHelper;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

import com.tencent.qqlivetv.AppHttpDns;
import com.tencent.qqlivetv.DnsResolverRegistry;

import thread.NamedThreadFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {
    public static boolean sslVerifyEnabled = false;
    /**
     * Read only when the shared client is first built, so set the proxy before the first factory
     * is created.
     */
    public static String proxyHost;
    public static int proxyPort;
    private final Call.Factory callFactory;
    private final RequestInfoListener listener;
    private final UrlTransformer urlRewriter;

    public OkHttpModelLoader(Call.Factory callFactory, RequestInfoListener listener, UrlTransformer urlRewriter) {
        this.callFactory = callFactory;
        this.listener = listener;
        this.urlRewriter = urlRewriter;
    }

    /**
     * 设置代理服务器
     *
     * @param host ip or domain name
     * @param port port
     */
    public static void setProxy(String host, int port) {
        // Locks the same monitor as createSharedClient, so a build sees either both new values or
        // neither. A call made after the shared client exists does not change that client.
        synchronized (OkHttpLoaderFactory.class) {
            proxyHost = host;
            proxyPort = port;
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
        return new LoadData<InputStream>(url,
                new OkHttpStreamFetcher(callFactory, url, listener, urlRewriter, width, height, options));
    }

    @Override
    public boolean handles(GlideUrl url) {
        // Returns true for every GlideUrl, so this loader claims every URL routed to it.
        return true;
    }

    public static class OkHttpLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Must be volatile so the unlocked first null check in createSharedClient never sees a
         * partly built client.
         */
        private static volatile Call.Factory sharedClient;
        private final Call.Factory callFactory;
        private final RequestInfoListener listener;
        private final UrlTransformer urlRewriter;

        public OkHttpLoaderFactory() {
            this(createSharedClient());
        }

        private static Call.Factory createSharedClient() {
            // Double-checked locking: the second check inside the lock stops two threads that both
            // saw null from building two clients.
            if (sharedClient == null) {
                synchronized (OkHttpLoaderFactory.class) {
                    if (sharedClient == null) {
                        OkHttpClient.Builder builder = new OkHttpClient.Builder();
                        // Custom DNS is installed only if a resolver is registered at the moment
                        // the client is built.
                        if (DnsResolverRegistry.get() != null) {
                            builder.dns(new AppHttpDns(DnsResolverRegistry.get()));
                        }
                        // With core size 0, no thread cap and a SynchronousQueue, each call either
                        // reuses an idle thread or starts a new one. Idle threads exit after 60
                        // seconds.
                        Dispatcher dispatcher = new Dispatcher(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
                                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedThreadFactory("OkHttp Dispatcher")));
                        builder.dispatcher(dispatcher);

                        // The proxy is applied only for a non-empty host. If proxyPort was never
                        // set, it stays at its default of 0.
                        if (!TextUtils.isEmpty(proxyHost)) {
                            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
                        }

                        sharedClient = builder.build();
                    }
                }
            }
            return sharedClient;
        }

        /**
         * Leaves the listener and rewriter null, so the fetchers built from this factory receive
         * nulls for both.
         */
        public OkHttpLoaderFactory(Call.Factory client) {
            this.callFactory = client;
            listener = null;
            urlRewriter = null;
        }

        public OkHttpLoaderFactory(RequestInfoListener listener, UrlTransformer urlRewriter) {
            // Shares the same lazily built client as the no-argument constructor.
            this.callFactory = createSharedClient();
            this.listener = listener;
            this.urlRewriter = urlRewriter;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Each build returns a new loader that reuses this factory's client, listener and
            // rewriter.
            return new OkHttpModelLoader(callFactory, listener, urlRewriter);
        }

        @Override
        public void teardown() {
        }
    }

    public interface RequestInfoListener {
        void onRequestInfo(PooledRequestInfo requestInfo);
    }

    /**
     * Instances come from a RecyclerHelper pool. The static block registers the constructor as the
     * creator and reset as the clear step when the class loads.
     */
    public static class PooledRequestInfo implements Cloneable {
        public String url;
        public String ip;
        public String protocol;
        public String cdnHost;

        public int statusCode;
        public int contentLength;
        public int retryCount;
        public int durationMs;
        public IOException error;
        public Headers responseHeaders;

        static {
            RecyclerHelper.registerWithClear(
                    PooledRequestInfo.class, PooledRequestInfo::new, PooledRequestInfo::reset);
        }

        public static PooledRequestInfo obtain() {
            return RecyclerHelper.acquire(PooledRequestInfo.class);
        }

        public void reset() {
            url = null;
            ip = null;
            protocol = null;
            cdnHost = null;
            statusCode = 0;
            contentLength = 0;
            retryCount = 0;
            durationMs = 0;
            error = null;
            responseHeaders = null;
        }

        @Override
        public PooledRequestInfo clone() {
            // Takes the copy from the pool rather than using Object.clone. The error and header
            // references are shared, not copied, and both objects must be recycled separately.
            PooledRequestInfo ret = PooledRequestInfo.obtain();
            ret.url = url;
            ret.ip = ip;
            ret.protocol = protocol;
            ret.cdnHost = cdnHost;
            ret.statusCode = statusCode;
            ret.contentLength = contentLength;
            ret.retryCount = retryCount;
            ret.durationMs = durationMs;
            ret.error = error;
            ret.responseHeaders = responseHeaders;
            return ret;
        }

        public void recycle() {
            // After release the instance can be handed out again by obtain, so the caller must
            // drop its reference.
            RecyclerHelper.release(this);
        }
    }
}
