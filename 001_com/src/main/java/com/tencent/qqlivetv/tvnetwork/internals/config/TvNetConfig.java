/*
 * Static facade that answers the network component's settings by handing every getter to one
 * ITvNetConfig. Callers read values through these methods rather than holding a config object.
 * Swapping the implementation with setTvNetConfig therefore takes effect on the next call of any
 * getter. Until an implementation is set, or after null is passed, the values come from a shared
 * TvNetConfigDefault instance.
 */
package com.tencent.qqlivetv.tvnetwork.internals.config;

import com.tencent.qqlivetv.tvnetwork.config.ITvNetConfig;
import com.tencent.qqlivetv.tvnetwork.config.TvNetConfigDefault;
import com.tencent.qqlivetv.tvnetwork.protocol.IProtocolInterceptor;

/**
 * 该类用于获取网络组件的各种配置信息
 */
public class TvNetConfig {

    /**
     * Installed implementation; it stays null until setTvNetConfig runs, and config() treats null
     * as the default.
     */
    private static ITvNetConfig sConfigImpl;
    /**
     * Single default instance, created when the class is initialized and shared by every caller
     * while no other config is set.
     */
    private static final ITvNetConfig DEFAULT = new TvNetConfigDefault();

    /**
     * Resolves the active source for each getter: the set implementation if present, otherwise
     * DEFAULT. This is why no getter needs its own null check.
     */
    private static ITvNetConfig config() {
        return sConfigImpl != null ? sConfigImpl : DEFAULT;
    }

    /**
     * 连接池最大空闲连接数
     */
    public static int connPoolMaxIdleCount() {
        // Each getter reads through config() on every call and caches nothing, so its answer
        // follows the latest setTvNetConfig.
        return config().connPoolMaxIdleCount();
    }

    /** 
     * 连接池中的连接保持空闲状态的时间
     */
    public static int connPoolKeepAliveDuration() {
        return config().connPoolKeepAliveDuration();
    }

    /**
     * 是否重用已建立的连接
     */
    public static boolean reuseConnection() {
        return config().reuseConnection();
    }

    /**
     * 是否允许连接失败后重试
     */
    public static boolean isAllowRetryOnConnectionFailure() {
        return config().isAllowRetryOnConnectionFailure();
    }

    /**
     * http/2组件的协议栈拦截
     */
    public static IProtocolInterceptor http2Interceptor() {
        // The interceptor is passed through exactly as the active config returns it; no fallback
        // is added here beyond the choice of config.
        return config().http2Interceptor();
    }

    /**
     * 新okhttp组件的协议栈拦截
     */
    public static IProtocolInterceptor newOkHttpInterceptor() {
        return config().newOkHttpInterceptor();
    }

    /**
     * quic协议栈的拦截
     */
    public static IProtocolInterceptor quicInterceptor() {
        return config().quicInterceptor();
    }

    /**
     * 是否开启对http/2协议的支持
     */
    public static boolean isHttp2Enabled() {
        return config().isHttp2Enabled();
    }

    /**
     * 新okhttp组件是否开启
     */
    public static boolean isNewOkhttpEnabled() {
        return config().isNewOkhttpEnabled();
    }

    /**
     * quic协议是否使用请求超时
     */
    public static boolean isQuicUseRequestTimeout() {
        return config().isQuicUseRequestTimeout();
    }

    /**
     * 是否开启对quic协议的支持
     */
    public static boolean isQuicEnabled() {
        return config().isQuicEnabled();
    }

    /**
     * quic协议连接超时
     */
    public static int getQuicConnectTimeoutMillis() {
        return config().getQuicConnectTimeoutMillis();
    }

    /**
     * quic协议空闲超时
     */
    public static int getQuicIdleTimeoutMillis() {
        return config().getQuicIdleTimeoutMillis();
    }

    /**
     * quic协议重试多少次后降级
     */
    public static int getQuicDowngradeOnRetryCount() {
        return config().getQuicDowngradeOnRetryCount();
    }

    /**
     * quic协议直接降级的错误码
     */
    public static String quicDirectDowngradeCodes() {
        // Returned as the raw String the config holds; splitting it into individual codes is left
        // to the caller.
        return config().quicDirectDowngradeCodes();
    }

    /**
     * quic协议请求失败时是否允许重试
     */
    public static boolean isQuicAllowRetryOnConnectionFailure() {
        return config().isQuicAllowRetryOnConnectionFailure();
    }

    /**
     * quic协议是否允许重定向
     */
    public static boolean isQuicAllowFollowRedirects() {
        return config().isQuicAllowFollowRedirects();
    }

    /**
     * 是否启用TQuic连接V2
     */
    public static boolean isEnableTQuicConnV2() {
        return config().isEnableTQuicConnV2();
    }

    /**
     * quic协议是否开启算法优化
     */
    public static boolean isQuicEnableAlgorithmOptimize() {
        return config().isQuicEnableAlgorithmOptimize();
    }

    /**
     * Quic协议加载so库的最大重试次数
     */
    public static int getQuicLoadLibMaxRetry() {
        return config().getQuicLoadLibMaxRetry();
    }

    /**
     * Quic协议重试加载so库的时间间隔（毫秒）
     */
    public static long getQuicRetryLoadLibIntervalMs() {
        // Unlike the int timeouts above, this getter returns long, matching the interface method
        // it forwards to.
        return config().getQuicRetryLoadLibIntervalMs();
    }

    /**
     * 等待quic连接的超时时间（毫秒）
     */
    public static int getQuicWaitConnTimeoutMs() {
        return config().getQuicWaitConnTimeoutMs();
    }

    /**
     * 等待quic服务端的超时时间（毫秒）
     */
    public static int getQuicWaitServerTimeoutMs() {
        return config().getQuicWaitServerTimeoutMs();
    }

    /**
     * 是否开启0rtt
     */
    public static boolean isQuicEnableZeroRTT() {
        return config().isQuicEnableZeroRTT();
    }

    /**
     * 默认使用的协议类型
     */
    public static int defaultProtocol() {
        // The protocol is an int code whose meaning comes from the config implementation, not from
        // this class.
        return config().defaultProtocol();
    }

    /**
     * 允许的最大连续失败次数
     */
    public static int maxContinuousFailureCountAllowed() {
        return config().maxContinuousFailureCountAllowed();
    }

    /**
     * 新okhttp组件允许的最大连续失败次数
     */
    public static int newOkHttpMaxContinuousFailureAllowed() {
        return config().newOkHttpMaxContinuousFailureAllowed();
    }

    /**
     * 设置ITvNetConfig，传入null时使用默认配置
     */
    public static void setTvNetConfig(ITvNetConfig config) {
        // Null is stored as DEFAULT rather than left null, so later calls read the default
        // instance; config() would give the same result either way.
        if (config == null) {
            sConfigImpl = DEFAULT;
        } else {
            sConfigImpl = config;
        }
    }

}
