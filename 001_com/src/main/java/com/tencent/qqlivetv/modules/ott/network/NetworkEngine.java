package com.tencent.qqlivetv.modules.ott.network;

import com.tencent.qqlivetv.tvnetwork.config.ITvNetConfig;
import com.tencent.qqlivetv.tvnetwork.proxy.TvNetConfigManagerProxy;
import com.tencent.qqlivetv.tvnetwork.soloader.ILibLoader;

import java.util.concurrent.Executor;

/**
 * Operations a network backend must offer: sending requests, cancelling, cache control, and
 * plugging in listeners, interceptors, executors and configuration.
 */
interface NetworkEngine {
    /**
     * 取消指定标签所有的请求
     * @param tag 请求标签
     */
    void cancelAll(Object tag);

    /**
     * 清理缓存
     */
    void clearCache();

    /**
     * 清理图片缓存
     */
    void clearImageCache();

    /**
     * HTTP GET 请求
     * @param request HTTP 请求
     * @param cb 回调
     */
    <T> void get(ITVRequest<T> request, ITVResponse<T> cb);

    /**
     * 发送请求
     * @param request 请求
     */
    <T> void get(ITVRequestBase<T> request);


    /**
     * 加入缓存队列
     * @param request 请求
     */
    <T> void sendCacheRequest(ITVRequest<T> request);


    /**
     * 发送同步请求
     * @param request 请求
     * @return TVResponse 响应
     */
    <T> TVResponse<T> sendRequestSync(ITVRequest<T> request);


    /**
     * 设置缓存大小
     */
    void setCacheSize(int maxCacheSize);

    /**
     * 设置默认的IP解析接口监听对象
     * @param listener ITVDefaultIpListener
     */
    void setDefaultIpListener(ITVDefaultIpListener listener);

    /**
     * 设置网络事件监听对象.
     * @param listener ITVEventListener
     */
    void setEventListener(ITVEventListener listener);

    /**
     * 设置IP重试中断接口.
     */
    void setIpRetryInterrupt(ITVIpRetryInterrupt tvIpRetryInterrupt);

    /**
     * 设置so加载库接口
     */
    void setLibLoader(ILibLoader libLoader);

    /**
     * 设置最大并发请求数
     * @param size 允许最多请求同时发出数量
     */
    void setMaxParallelJobSize(int size);

    /**
     * 设置线程优先级
     */
    void setThreadPriority(int threadPriority);

    /**
     * 设置链路追踪代理.
     * @param tracerDelegate ITVTracer
     */
    void setTracerDelegate(ITVTracer tracerDelegate);

    /**
     * 设置域名拦截器
     */
    void setTvDomainInterceptor(ITVDomainInterceptor domainIntercaptor);

    /**
     * 需要自定义线程池时传入
     */
    void setTvNetCommonExecutor(Executor executor);

    /**
     * 设置网络配置
     */
    void setTvNetConfig(ITvNetConfig config);

    /**
     * 设置网络配置管理代理
     */
    void setTvNetConfigManagerProxy(TvNetConfigManagerProxy proxy);

    /**
     * 设置SSL异常拦截器
     */
    void setSSLExpInterceptor(ITVSSLExceptionInterceptor listener);

    /**
     * 获取总的缓存大小
     * @return 缓存总大小
     */
    long getTotalCacheSize();
}
