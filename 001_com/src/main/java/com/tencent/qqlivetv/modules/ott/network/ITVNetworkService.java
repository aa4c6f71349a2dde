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

/**
 * ITVNetworkService
 */
public interface ITVNetworkService {
    /**
     * 获取quicEngine的版本
     *
     * @return 版本
     */
    String getTQUICAndroidVersion();


    /**
     * 设置缓存大小
     *
     * @param cacheSize 缓存大小
     */
    void setCacheSize(int cacheSize);


    /**
     * 设置最大并行请求数量
     *
     * @param size 请求池大小
     */
    void setMaxParallelJobSize(int size);

    /**
     * 设置host
     *
     * @param host ip
     */
    void setHost(String host);


    /**
     * 设置端口
     *
     * @param port 端口
     */
    void setPort(int port);

    /**
     * 设置http请求方式 支持 http、https
     *
     * @param scheme 协议
     */
    void setRequestScheme(String scheme);


    /**
     * 设置请求队列配置
     *
     * @param config 配置
     */
    void setRequestQueueConfig(RequestQueueConfig config);

    /**
     * 设置线程优先级
     *
     * @param priority 优先级
     */
    void setThreadPriority(int priority);


    /**
     * 设置日志收集
     *
     * @param outputLog 是否需要{@link android.util.Log}
     * @param saveLog   是否收集log
     */
    void configLog(boolean outputLog, boolean saveLog);

    /**
     * http请求是否是https的
     *
     * @param https
     */
    void setIsHttpsStrick(boolean https);


    /**
     * cgi请求替换domain
     *
     * @param interceptor domain拦截器
     */
    void setTvDomainInterceptor(ITVDomainInterceptor interceptor);


    /**
     * 设置DNS替换
     *
     * @param dnsInterceptor dns拦截器
     */
    void setTvDnsInterceptor(ITVHttpDNSInterceptor dnsInterceptor);


    /**
     * 设置 HostnameVerifier
     *
     * @param verifier
     */
    void setHostnameVerifier(HostnameVerifier verifier);


    /**
     * 设置SSLSocketFactory
     *
     * @param factory
     */
    void setSSLSocketFactory(SSLSocketFactory factory);

    /**
     * 设置ssl异常拦截器
     *
     * @param xssl the exception interceptor
     */
    void setSSLExpInterceptor(ITVSSLExceptionInterceptor xssl);

    /**
     * 设置线程池
     *
     * @param executor
     */
    void setTvNetCommonExecutor(Executor executor);

    /**
     * 设置cgi可用性监听
     *
     * @param listener
     */
    void setEventListener(ITVEventListener listener);

    /**
     * 设置默认ip获取监听器
     *
     * @param listener
     */
    void setDefaultIpListener(ITVDefaultIpListener listener);

    /**
     * 注册log监听器
     *
     * @param listener 监听器
     * @param register 是否运行上报
     */
    void registerLogListener(ITVLogListener listener, boolean register);

    /**
     * 设置整体网络配置
     *
     * @param configDelegate 配置
     */
    void setTvNetConfig(ITvNetConfig configDelegate);

    /**
     * Sets the proxy for the network configuration manager.
     */
    void setTvNetConfigManagerProxy(TvNetConfigManagerProxy proxy);

    /**
     * 设置tracer delegate
     *
     * @param delegate
     */
    void setTracerDelegate(ITVTracer delegate);

    /**
     * 设置context对象
     *
     * @param context 上下文对象
     */
    void setContext(Context context);

    /**
     * 结束请求
     *
     * @param tag 标签
     */
    void cancelAll(Object tag);

    /**
     * setLibLoader
     *
     * @param loader TVNetwork override snative .so loader
     */
    void setLibLoader(ILibLoader loader);

    /**
     * TVNetwork trace request stack
     */
    void setTraceRequestStack(boolean traceRequestStack);

    /**
     * 设置ip重试拦截器
     *
     * @param ipRetryInterrupt IP重试拦截器
     */
    void setIpRetryInterrupt(ITVIpRetryInterrupt ipRetryInterrupt);


    /**
     * 载入TQuicEngine
     */
    void loadTQuic();

    /**
     * 同步发送请求
     *
     * @param request 请求对象
     * @param <T>    响应类型
     * @return 响应
     */
    <T> TVResponse<T> sendRequestSync(ITVRequest<T> request);


    /**
     * 添加请求到请求池
     *
     * @param request  请求对象
     * @param response 响应回调
     * @param <T>      响应对象
     */
    <T> void get(ITVRequest<T> request, ITVResponse<T> response);


    /**
     * 发送请求(Activity context)
     *
     * @param activity     上下文
     * @param iRequest     请求体
     * @param response     响应回调
     */
    <T> void getOnSubThread(Activity activity, ITVRequest<T> iRequest, ITVResponse<T> response);


    /**
     * 发送请求（Fragment）
     *
     * @param fragment      fragment
     * @param response      响应回调
     */
    <T> void getOnSubThread(Fragment fragment, ITVRequest<T> iRequest, ITVResponse<T> response);


    /**
     * 发送请求
     */
    <T> void getOnSubThread(ITVRequest<T> request, ITVResponse<T> response);


    /**
     * 发送cache请求
     */
    <T> void sendCacheRequest(ITVRequest<T> request);


    /**
     * 发送cache请求
     */
    <T> void sendCacheRequest(Activity activity, ITVRequest<T> request);


    /**
     * 发送cache请求
     */
    <T> void sendCacheRequest(Fragment fragment, ITVRequest<T> request);


    /**
     * * 添加请求到请求池（包含生命周期）
     *
     * @param activity 上下文
     * @param request  请求体
     * @param response 响应回调
     */
    <T> void get(Activity activity, ITVRequest<T> request, ITVResponse<T> response);


    /**
     * 添加请求到请求池（强生命周期绑定）
     *
     * @param request 请求体
     */
    <T> void get(Activity activity, ITVRequestBase<T> request);


    /**
     * 添加请求到请求池(含生命周期)
     *
     * @param fragment     fragment
     * @param iRequest     请求体
     * @param response     响应回调
     */
    <T> void get(Fragment fragment, ITVRequest<T> iRequest, ITVResponse<T> response);


    /**
     * 添加请求到请求池（强生命周期绑定）
     *
     * @param request 请求体
     */
    <T> void get(Fragment fragment, ITVRequestBase<T> request);


    /**
     * 添加请求到请求池
     *
     * @param request 请求体
     */
    <T> void get(ITVRequestBase<T> request);


    /**
     * Clears the request response cache.
     */
    void clearCache();

    /**
     * Returns the total size currently held by the cache.
     */
    long getTotalCacheSize();

    /**
     * Clears only the image cache, separate from clearCache.
     */
    void clearImageCache();

    /**
     * Builds a cache entry from the caching headers of the given response.
     */
    TVCacheEntry parseCacheHeaders(TVNetworkResponse response);

}
