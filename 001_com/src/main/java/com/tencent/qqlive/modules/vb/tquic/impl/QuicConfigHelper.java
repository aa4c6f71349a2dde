/*
 * Reads QUIC connection settings from TvNetConfig, passing the V2 flag through unchanged and
 * raising both wait timeouts to at least 3000 ms.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;

public class QuicConfigHelper {
    public static boolean isTQuicConnV2Enabled() {
        return TvNetConfig.isEnableTQuicConnV2();
    }

    public static int getConnectWaitTimeoutMs() {
        // A configured 1000 ms becomes 3000 ms, and 5000 ms stays 5000 ms.
        return Math.max(TvNetConfig.getQuicWaitConnTimeoutMs(), 3000);
    }

    public static int getServerWaitTimeoutMs() {
        return Math.max(TvNetConfig.getQuicWaitServerTimeoutMs(), 3000);
    }
}
