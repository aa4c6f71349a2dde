/*
 * Static getters that read the QUIC idle and connect timeouts and the request-timeout, 0-RTT and
 * algorithm-optimize switches from TvNetConfig on each call; stat reporting is fixed on.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;

public class VBTQUICConfig {

    public static int getIdleTimeoutMillis(){
        return TvNetConfig.getQuicIdleTimeoutMillis();
    }

    public static int getConnectTimeoutMillis(){
        return TvNetConfig.getQuicConnectTimeoutMillis();
    }

    public static boolean useRequestTimeout(){
        return TvNetConfig.isQuicUseRequestTimeout();
    }

    public static boolean isEnableZeroRTT(){
        return TvNetConfig.isQuicEnableZeroRTT();
    }

    public static boolean isEnableAlgorithmOptimize(){
        return TvNetConfig.isQuicEnableAlgorithmOptimize();
    }

    public static boolean isEnableQUICStatReport() {
        return true;
    }

}
