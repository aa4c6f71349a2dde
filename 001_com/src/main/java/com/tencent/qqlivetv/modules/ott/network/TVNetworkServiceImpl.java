/*
 * Implements ITVNetworkService as a facade with no fields. Each method forwards straight to a
 * static entry point: mostly TVNetwork, with cache-header parsing going to TVHttpHeaderParser and
 * log-listener registration to TVNetLog. Because no instance state exists, any two instances
 * behave the same, and all configuration lives behind those static calls. Request methods come in
 * plain, Activity and Fragment overloads, and the host object is passed through unchanged.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tencent.qqlivetv.tvnetwork.config.ITvNetConfig;
import com.tencent.qqlivetv.tvnetwork.export.config.RequestQueueConfig;
import com.tencent.qqlivetv.tvnetwork.proxy.TvNetConfigManagerProxy;
import com.tencent.qqlivetv.tvnetwork.soloader.ILibLoader;

import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

class TVNetworkServiceImpl implements ITVNetworkService {
    @Override
    public void cancelAll(Object cancelSign) {
        // Which requests match the cancel sign is decided inside TVNetwork; this only forwards the
        // object.
        TVNetwork.cancelAll(cancelSign);
    }

    @Override
    public void clearCache() {
        TVNetwork.clearCache();
    }

    @Override
    public void clearImageCache() {
        TVNetwork.clearImageCache();
    }

    @Override
    public void configLog(boolean isDebug, boolean isOpenTvLog) {
        // Both flags are forwarded as given. Listener-based logging is registered separately
        // through registerLogListener.
        TVNetwork.configLog(isDebug, isOpenTvLog);
    }

    @Override
    public <T> void get(ITVRequestBase<T> request) {
        // Request-only form: the request is expected to carry its own handling, since no response
        // callback is passed.
        TVNetwork.get(request);
    }

    @Override
    public <T> void getOnSubThread(ITVRequest<T> request, ITVResponse<T> response) {
        // Forwards to the same TVNetwork.get overload as get(request, response); any threading
        // behavior is decided inside TVNetwork, not here.
        TVNetwork.get(request, response);
    }

    @Override
    public String getTQUICAndroidVersion() {
        return TVNetwork.getTQUICAndroidVersion();
    }

    @Override
    public long getTotalCacheSize() {
        // Returns TVNetwork's figure directly, with no caching in this class.
        return TVNetwork.getTotalCacheSize();
    }

    @Override
    public void loadTQuic() {
        TVNetwork.loadTQuic();
    }

    @Override
    public TVCacheEntry parseCacheHeaders(TVNetworkResponse response) {
        // Goes to TVHttpHeaderParser, not TVNetwork, so none of the TVNetwork setters below affect
        // this call.
        return TVHttpHeaderParser.parseCacheHeaders(response);
    }

    @Override
    public void registerLogListener(ITVLogListener tvLogListener, boolean openLog) {
        // Routed to TVNetLog.init with the listener and flag in the same order, separate from the
        // flags set by configLog.
        TVNetLog.init(tvLogListener, openLog);
    }

    @Override
    public <T> void sendCacheRequest(ITVRequest<T> request) {
        TVNetwork.sendCacheRequest(request);
    }

    @Override
    public <T> TVResponse<T> sendRequestSync(ITVRequest<T> request) {
        // Returns TVNetwork's TVResponse unchanged, so its data or error content comes from there.
        return TVNetwork.sendRequestSync(request);
    }

    @Override
    public void setCacheSize(int cacheMaxSize) {
        TVNetwork.setCacheSize(cacheMaxSize);
    }

    @Override
    public void setContext(Context context) {
        // The context, host, port, scheme, HTTPS flag, verifier, socket factory and queue config
        // setters below each forward a single value; any required call order is enforced by
        // TVNetwork, not here.
        TVNetwork.setContext(context);
    }

    @Override
    public void setDefaultIpListener(ITVDefaultIpListener defaultIpListener) {
        TVNetwork.setDefaultIpListener(defaultIpListener);
    }

    @Override
    public void setEventListener(ITVEventListener eventListener) {
        TVNetwork.setEventListener(eventListener);
    }

    @Override
    public void setHost(String host) {
        TVNetwork.setHost(host);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        TVNetwork.setHostnameVerifier(hostnameVerifier);
    }

    @Override
    public void setIpRetryInterrupt(ITVIpRetryInterrupt tvIpRetryInterrupt) {
        TVNetwork.setIpRetryInterrupt(tvIpRetryInterrupt);
    }

    @Override
    public void setIsHttpsStrick(boolean https) {
        // The method name is kept as declared by ITVNetworkService; the flag is forwarded as is.
        TVNetwork.setIsHttpsStrick(https);
    }

    @Override
    public void setLibLoader(ILibLoader libLoader) {
        TVNetwork.setLibLoader(libLoader);
    }

    @Override
    public void setMaxParallelJobSize(int maxParallelJobSize) {
        TVNetwork.setMaxParallelJobSize(maxParallelJobSize);
    }

    @Override
    public void setPort(int port) {
        TVNetwork.setPort(port);
    }

    @Override
    public void setRequestQueueConfig(RequestQueueConfig config) {
        TVNetwork.setRequestQueueConfig(config);
    }

    @Override
    public void setRequestScheme(String scheme) {
        TVNetwork.setRequestScheme(scheme);
    }

    @Override
    public void setSSLExpInterceptor(ITVSSLExceptionInterceptor listener) {
        TVNetwork.setSSLExpInterceptor(listener);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        TVNetwork.setSSLSocketFactory(sslSocketFactory);
    }

    @Override
    public void setThreadPriority(int priority) {
        TVNetwork.setThreadPriority(priority);
    }

    @Override
    public void setTraceRequestStack(boolean isOpenTraceRequestStack) {
        TVNetwork.setTraceRequestStack(isOpenTraceRequestStack);
    }

    @Override
    public void setTracerDelegate(ITVTracer requestListener) {
        TVNetwork.setTracerDelegate(requestListener);
    }

    @Override
    public void setTvDnsInterceptor(ITVHttpDNSInterceptor httpDNSInterceptor) {
        TVNetwork.setTvDnsInterceptor(httpDNSInterceptor);
    }

    @Override
    public void setTvDomainInterceptor(ITVDomainInterceptor domainInterceptor) {
        TVNetwork.setTvDomainInterceptor(domainInterceptor);
    }

    @Override
    public void setTvNetCommonExecutor(Executor executor) {
        // Forwards the executor without checks, so passing null hands null to TVNetwork.
        TVNetwork.setTvNetCommonExecutor(executor);
    }

    @Override
    public void setTvNetConfig(ITvNetConfig tvNetConfig) {
        TVNetwork.setTvNetConfig(tvNetConfig);
    }

    @Override
    public void setTvNetConfigManagerProxy(TvNetConfigManagerProxy tvNetConfigManagerProxy) {
        TVNetwork.setTvNetConfigManagerProxy(tvNetConfigManagerProxy);
    }

    @Override
    public <T> void get(Activity activity, ITVRequestBase<T> request) {
        // Activity overload: the activity travels with the request, unlike get(request), which has
        // no host.
        TVNetwork.get(activity, request);
    }

    @Override
    public <T> void getOnSubThread(Activity activity, ITVRequest<T> request, ITVResponse<T> response) {
        // Same delegation as get(activity, request, response) near the end of the class.
        TVNetwork.get(activity, request, response);
    }

    @Override
    public <T> void sendCacheRequest(Activity activity, ITVRequest<T> request) {
        TVNetwork.sendCacheRequest(activity, request);
    }

    @Override
    public <T> void get(Fragment fragment, ITVRequestBase<T> request) {
        TVNetwork.get(fragment, request);
    }

    @Override
    public <T> void getOnSubThread(Fragment fragment, ITVRequest<T> request, ITVResponse<T> response) {
        // Same delegation as get(fragment, request, response) at the end of the class.
        TVNetwork.get(fragment, request, response);
    }

    @Override
    public <T> void sendCacheRequest(Fragment fragment, ITVRequest<T> request) {
        TVNetwork.sendCacheRequest(fragment, request);
    }

    @Override
    public <T> void get(ITVRequest<T> request, ITVResponse<T> response) {
        // Also the target of getOnSubThread(request, response), since both call the same TVNetwork
        // overload.
        TVNetwork.get(request, response);
    }

    @Override
    public <T> void get(Activity activity, ITVRequest<T> request, ITVResponse<T> response) {
        TVNetwork.get(activity, request, response);
    }

    @Override
    public <T> void get(Fragment fragment, ITVRequest<T> request, ITVResponse<T> response) {
        TVNetwork.get(fragment, request, response);
    }
}
