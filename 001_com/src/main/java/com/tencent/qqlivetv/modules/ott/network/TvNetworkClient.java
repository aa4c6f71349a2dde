/*
 * Implements NetworkEngine on top of the process-wide GlobalManager and Volley. The constructor
 * sets Volley's static host, port, hostname verifier and socket factory. It then calls
 * initManager, which installs the logger, initialises GlobalManager and caches the instance that
 * every instance method relies on. Requests are turned into Volley or app-engine handlers by
 * RequestProxyFactory and then queued. TV-layer interceptors and listeners are wrapped in the
 * matching engine interfaces before being handed to the manager. Several setters write static
 * GlobalManager, Volley or TracerFactory state and so affect every client in the process.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.content.Context;

import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.Volley;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.BaseRequestHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.tvnetwork.config.ITvNetConfig;
import com.tencent.qqlivetv.tvnetwork.export.config.RequestQueueConfig;
import com.tencent.qqlivetv.tvnetwork.logger.INetworkLogger;
import com.tencent.qqlivetv.tvnetwork.proxy.TvNetConfigManagerProxy;
import com.tencent.qqlivetv.tvnetwork.soloader.ILibLoader;

import app.network2.DomainReplacer;
import app.network2.ErrorRetryPolicy;
import app.network2.HostLookup;
import app.network2.SslErrorChecker;
import app.trace.Tracer;
import app.trace.TracerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

class TvNetworkClient implements NetworkEngine {
    /**
     * Null until initManager runs; the constructor always calls it.
     */
    private GlobalManager manager;

    /**
     * Returns null for a null interceptor, which leaves no custom lookup. The adapter logs an
     * UnknownHostException and returns null instead of propagating it.
     */
    private static HostLookup toDnsLookup(final ITVHttpDNSInterceptor tvDNSInterceptor) {
        HostLookup dnsLookup = null;
        if (tvDNSInterceptor != null) {
            dnsLookup = new HostLookup() {
                @Override
                public List<InetAddress> lookup(String url) {
                    List<InetAddress> list = null;
                    try {
                        list = tvDNSInterceptor.lookup(url);
                    } catch (UnknownHostException e) {
                        TVNetLog.e("UnknownHostException", e.toString());
                    }
                    return list;
                }
            };

        }
        return dnsLookup;
    }

    @Override
    public void setSSLExpInterceptor(final ITVSSLExceptionInterceptor interceptor) {
        // A null interceptor is ignored and whatever was installed before stays in place; the
        // other setters with this early return behave the same way.
        if (interceptor == null) {
            return;
        }
        manager.setSSLExceptionInterceptor(new SslErrorChecker() {
            @Override
            public boolean isSSLTimeError(SSLException e) {
                return interceptor.isSSLTimeError(e);
            }

        });
    }

    @Override
    public long getTotalCacheSize() {
        // Read from the request queue's cache. clearCache empties that same cache, while
        // clearImageCache is a separate manager call.
        return manager.getRequestQueue().getCache().getTotalSize();
    }

    @Override
    public void cancelAll(Object tag) {
        manager.getRequestQueue().cancelAll(tag);
    }

    @Override
    public void clearCache() {
        manager.getRequestQueue().getCache().clear();
    }

    @Override
    public void clearImageCache() {
        manager.clearImageCache();
    }

    /**
     * Installs the logger and prepares the DNS adapter and the strict-mode flag. Then it
     * initialises GlobalManager with the application context and the config's thread size and
     * queue type, and fetches the instance only after init. The third init argument is always
     * false.
     */
    public void initManager(Context context, ITVHttpDNSInterceptor dnsInterceptor,
            String cookieHeaderKey, boolean enableCookie, RequestQueueConfig config) {

        GlobalManager.initLogger(new TvNetworkLogger(), TVNetLog.DEBUG);
        final HostLookup hostLookup = toDnsLookup(dnsInterceptor);
        // enableCookie doubles as Volley's HTTPS strict-mode flag.
        Volley.setHttpsStrickMode(enableCookie);
        GlobalManager.init(context.getApplicationContext(), config.threadSize,
                false, hostLookup, enableCookie, cookieHeaderKey, config.requestQueueType);
        manager = GlobalManager.getInstance();
    }

    /**
     * Arguments are passed on by position: app becomes initManager's cookieHeaderKey and
     * setStrickMode its enableCookie. A null config falls back to
     * RequestQueueConfig.defaultConfig().
     */
    public TvNetworkClient(Context context, ITVHttpDNSInterceptor tvhttpDNSInterceptor, String app, boolean setStrickMode,
            String host, int port, HostnameVerifier hostnameVerifier, SSLSocketFactory sslSocketFactory,
            RequestQueueConfig config) {
        // Static Volley settings, set before initManager so they are in place when GlobalManager
        // is initialised.
        Volley.setHost(host);
        Volley.setPort(port);
        Volley.setHostnameVerifier(hostnameVerifier);
        Volley.setSSLSocketFactory(sslSocketFactory);
        initManager(context, tvhttpDNSInterceptor, app, setStrickMode, config == null ? RequestQueueConfig.defaultConfig() : config);
    }

    @Override
    public <T> void get(ITVRequestBase<T> request) {
        // The request is proxied into a Volley Request and queued on the shared queue; nothing is
        // returned.
        Request<?> netRequest = RequestProxyFactory.proxyITVRequestBase(request);
        manager.getRequestQueue().add(netRequest);
    }

    @Override
    public <T> void get(final ITVRequest<T> request, final ITVResponse<T> response) {
        // Bridges the app engine's callbacks to the TV response. Both paths copy the handler's
        // response property onto the response before delivering.
        AppResponseHandler<T> responseHandler = new AppResponseHandler<T>() {
            @Override
            public void onFailure(RespErrorData errData) {
                request.onPreResponse();
                // The four error fields are copied one to one.
                TVRespErrorData tvNetErrorData = new TVRespErrorData(
                    errData.errCode,
                    errData.bizCode,
                    errData.reqUrl,
                    errData.errMsg
                );
                response.setRespProperty(getRespProperty());
                response.onFailure(tvNetErrorData);
            }

            @Override
            public void onSuccess(T result, boolean hitCache) {
                // a cached result in request mode 1 skips onPreResponse
                boolean shouldCallonPreResponse = request.getRequestMode() != 1 || !hitCache;
                // Failures always call onPreResponse; a success skips it only in the case
                // described above.
                if (shouldCallonPreResponse) {
                    request.onPreResponse();
                }
                response.setRespProperty(getRespProperty());
                response.onSuccess(result, hitCache);
            }
        };

        // sendCacheRequest and sendRequestSync use the same proxy step.
        BaseRequestHandler requestHandler = RequestProxyFactory.proxyITVRequest(request);
        manager.getAppEngine().get(requestHandler, responseHandler);
    }

    @Override
    public <T> void sendCacheRequest(ITVRequest<T> request) {
        BaseRequestHandler requestHandler = RequestProxyFactory.proxyITVRequest(request);
        manager.getAppEngine().sendCacheRequest(requestHandler);
    }

    @Override
    public <T> TVResponse<T> sendRequestSync(ITVRequest<T> request) {
        BaseRequestHandler requestHandler = RequestProxyFactory.proxyITVRequest(request);
        // TVResponse.wrap converts the app engine's synchronous response for the caller.
        return TVResponse.wrap(manager.getAppEngine().getResponseSync(requestHandler));
    }

    @Override
    public void setCacheSize(int bytes) {
        manager.setCacheSize(bytes);
    }

    @Override
    public void setDefaultIpListener(final ITVDefaultIpListener listener) {
        // Each callback is forwarded unchanged to the TV listener, including the IPs it returns.
        manager.getRequestQueue().setDefaultIPListener(new RequestQueue.RequestDefaultIPListener() {

            @Override
            public void setIpResult(String url, String ip, int result) {
                listener.setIpResult(url, ip, result);
            }

            @Override
            public void setDefaultIPStatus(String defaultIP, boolean isDefaultIPTimeOut) {
                listener.setDefaultIPStatus(defaultIP, isDefaultIPTimeOut);
            }

            @Override
            public String getUnusedIp(String oldIP, String defaultIP) {
                return listener.getUnusedIp(oldIP, defaultIP);
            }

            @Override
            public String getDefaultIP(String url) {
                return listener.getDefaultIP(url);
            }
        });
    }

    @Override
    public void setEventListener(ITVEventListener listener) {
        // A null listener is ignored; otherwise the listener is wrapped in EventListenerAdapter.
        if (listener != null) {
            ITVEventListener.EventListenerAdapter adapter = new ITVEventListener.EventListenerAdapter(listener);
            manager.setEventListener(adapter);
        }
    }

    @Override
    public void setIpRetryInterrupt(final ITVIpRetryInterrupt interrupt) {
        if (interrupt == null) {
            return;
        }
        // The interrupt's answer is returned unchanged as shouldRetry, so true from onInterrupt
        // means retry.
        manager.setRetryInterruptListener(new ErrorRetryPolicy() {
            @Override
            public boolean shouldRetry(VolleyError volleyError, String sourceIP, String currentTryIP) {
                return interrupt.onInterrupt(volleyError, sourceIP, currentTryIP);
            }
        });
    }

    @Override
    public void setLibLoader(ILibLoader libLoader) {
        GlobalManager.setLibLoader(libLoader);
    }

    @Override
    public void setMaxParallelJobSize(int maxParallelJobSize) {
        manager.getRequestQueue().setMaxParallelJobSize(maxParallelJobSize);
    }

    @Override
    public void setThreadPriority(int threadPriority) {
        manager.getAppEngine().setThreadPriority(threadPriority);
    }

    @Override
    public void setTracerDelegate(final ITVTracer tracer) {
        if (tracer == null) {
            return;
        }
        // Replaces the process-wide tracer provider for all requests.
        TracerFactory.setProvider(new TracerFactory.TracerProvider() {
            @Override
            public Tracer startTrace(Request<?> req) {
                // Returns null when tracing is disabled or startSpan gives no span. Otherwise the
                // new span, opened for the request URL under the unwrapped parent span, is wrapped
                // back into a Tracer.
                Tracer ret = null;
                if (tracer.tracerEnabled()) {
                    ITVTracer.ISpan currentParentSpan = TracerSpanAdapter.unwrap(req.getParentSpan());
                    ITVTracer.ISpan newSpan = tracer.startSpan(req.getUrl(), currentParentSpan);
                    if (newSpan != null) {
                        ret = TracerSpanAdapter.wrap(newSpan);
                    }
                }
                return ret;
            }
        });
    }

    @Override
    public void setTvDomainInterceptor(final ITVDomainInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        manager.setTvDomainInterceptor(new DomainReplacer() {
            @Override
            public String replaceUrlDomain(String url) {
                return interceptor.replaceUrlDomain(url);
            }
        });
    }

    /**
     * This setter and the next two write static GlobalManager state and do not touch the instance
     * field.
     */
    @Override
    public void setTvNetCommonExecutor(Executor executor) {
        GlobalManager.setCommonExecutor(executor);
    }

    @Override
    public void setTvNetConfig(ITvNetConfig config) {
        GlobalManager.setNetConfig(config);
    }

    @Override
    public void setTvNetConfigManagerProxy(TvNetConfigManagerProxy tvNetConfigManagerProxy) {
        GlobalManager.setNetConfigManagerProxy(tvNetConfigManagerProxy);
    }

    /**
     * Adapts TVNetLog to the engine's logger interface. Among the overloads that take a Throwable,
     * only e passes it on; d, i, v and w log the message alone.
     */
    private static class TvNetworkLogger implements INetworkLogger {

        @Override
        public int d(String tag, String msg) {
            return TVNetLog.d(tag, msg);
        }

        @Override
        public int e(String tag, String msg) {
            return TVNetLog.e(tag, msg);
        }

        @Override
        public int i(String tag, String msg) {
            return TVNetLog.i(tag, msg);
        }

        @Override
        public int v(String tag, String msg) {
            return TVNetLog.v(tag, msg);
        }

        @Override
        public int w(String tag, String msg) {
            return TVNetLog.w(tag, msg);
        }

        @Override
        public int d(String tag, String msg, Throwable tr) {
            return TVNetLog.d(tag, msg);
        }

        @Override
        public int e(String tag, String msg, Throwable tr) {
            return TVNetLog.e(tag, msg, tr);
        }

        @Override
        public int i(String tag, String msg, Throwable tr) {
            return TVNetLog.i(tag, msg);
        }

        @Override
        public int v(String tag, String msg, Throwable tr) {
            return TVNetLog.v(tag, msg);
        }

        @Override
        public int w(String tag, String msg, Throwable tr) {
            return TVNetLog.w(tag, msg);
        }

        @Override
        public int w(String tag, Throwable tr) {
            // A null throwable logs an empty message; otherwise the throwable's message is logged.
            return TVNetLog.w(tag, tr == null ? "" : tr.getMessage());
        }
    }
}
