/*
 * Declares the settings a network layer can query through argument-free getters. They cover
 * switches for QUIC, HTTP/2 and a new OkHttp path, connection pooling, and QUIC timeouts in the
 * units their names give. They also cover retry and failure limits, downgrade codes and probe
 * domains held as strings, QUIC library load retries, and one IProtocolInterceptor per protocol.
 */
package com.tencent.qqlivetv.tvnetwork.config;

import com.tencent.qqlivetv.tvnetwork.protocol.IProtocolInterceptor;

public interface ITvNetConfig {

    int defaultProtocol();

    boolean isQuicEnableZeroRTT();

    boolean reuseConnection();

    boolean isEnableTQuicConnV2();

    int connPoolMaxIdleCount();

    int connPoolKeepAliveDuration();

    boolean isQuicAllowFollowRedirects();

    boolean isQuicAllowRetryOnConnectionFailure();

    int getQuicIdleTimeoutMillis();

    int getQuicWaitConnTimeoutMs();

    int getQuicWaitServerTimeoutMs();

    int getQuicConnectTimeoutMillis();

    String quicDirectDowngradeCodes();

    String quicProbeDomains();

    boolean isQuicEnableAlgorithmOptimize();

    boolean isQuicUseRequestTimeout();

    int maxContinuousFailureCountAllowed();

    int getQuicDowngradeOnRetryCount();

    boolean isAllowRetryOnConnectionFailure();

    int getQuicLoadLibMaxRetry();

    long getQuicRetryLoadLibIntervalMs();

    boolean isQuicEnabled();

    boolean isHttp2Enabled();

    boolean isNewOkhttpEnabled();

    /**
     * The three interceptor getters may return null, as TvNetConfigDefault does for each of them.
     */
    IProtocolInterceptor quicInterceptor();

    IProtocolInterceptor newOkHttpInterceptor();

    int newOkHttpMaxContinuousFailureAllowed();

    IProtocolInterceptor http2Interceptor();
}
