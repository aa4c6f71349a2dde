/*
 * Implements ITvNetConfig with fixed constants and reads nothing from storage or the network.
 * Every protocol switch returns false and every interceptor returns null, while the QUIC-specific
 * timeouts, counts and pool sizes still return concrete values. A subclass overrides only the
 * getters whose answers it needs to change.
 */
package com.tencent.qqlivetv.tvnetwork.config;

import com.tencent.qqlivetv.tvnetwork.protocol.IProtocolInterceptor;

public class TvNetConfigDefault implements ITvNetConfig {

    @Override
    public int defaultProtocol() {
        return 0;
    }

    @Override
    public boolean isQuicEnableZeroRTT() {
        return false;
    }

    @Override
    public boolean reuseConnection() {
        return false;
    }

    @Override
    public boolean isEnableTQuicConnV2() {
        // Returns true even though isQuicEnabled below returns false.
        return true;
    }

    @Override
    public int connPoolMaxIdleCount() {
        return 5;
    }

    @Override
    public int connPoolKeepAliveDuration() {
        return 60;
    }

    @Override
    public boolean isQuicAllowFollowRedirects() {
        return true;
    }

    @Override
    public boolean isQuicAllowRetryOnConnectionFailure() {
        return false;
    }

    @Override
    public int getQuicIdleTimeoutMillis() {
        return 0;
    }

    @Override
    public int getQuicWaitConnTimeoutMs() {
        // 30 * 1000 gives 30000, which is 30 seconds if read in the milliseconds the name gives;
        // getQuicWaitServerTimeoutMs uses the same figure, and getQuicConnectTimeoutMillis uses 20
        // * 1000 = 20000.
        return 30 * 1000;
    }

    @Override
    public int getQuicWaitServerTimeoutMs() {
        return 30 * 1000;
    }

    @Override
    public int getQuicConnectTimeoutMillis() {
        return 20 * 1000;
    }

    @Override
    public String quicDirectDowngradeCodes() {
        return "";
    }

    @Override
    public String quicProbeDomains() {
        return "";
    }

    @Override
    public boolean isQuicEnableAlgorithmOptimize() {
        return false;
    }

    @Override
    public boolean isQuicUseRequestTimeout() {
        return false;
    }

    @Override
    public int maxContinuousFailureCountAllowed() {
        // Allows 3 continuous failures, while newOkHttpMaxContinuousFailureAllowed below returns
        // 0.
        return 3;
    }

    @Override
    public int getQuicDowngradeOnRetryCount() {
        return 0;
    }

    @Override
    public boolean isAllowRetryOnConnectionFailure() {
        return false;
    }

    @Override
    public int getQuicLoadLibMaxRetry() {
        return 5;
    }

    @Override
    public long getQuicRetryLoadLibIntervalMs() {
        return -1;
    }

    @Override
    public boolean isQuicEnabled() {
        // All three protocol switches in this class, QUIC, HTTP/2 and new OkHttp, return false.
        return false;
    }

    @Override
    public boolean isHttp2Enabled() {
        return false;
    }

    @Override
    public boolean isNewOkhttpEnabled() {
        return false;
    }

    @Override
    public IProtocolInterceptor quicInterceptor() {
        // Callers of the three interceptor getters must cope with null, since this class returns
        // null for each.
        return null;
    }

    @Override
    public IProtocolInterceptor newOkHttpInterceptor() {
        return null;
    }

    @Override
    public int newOkHttpMaxContinuousFailureAllowed() {
        return 0;
    }

    @Override
    public IProtocolInterceptor http2Interceptor() {
        return null;
    }


}
