package com.tencent.qmethod.monitor.network;

/**
 * The host the privacy monitor would send its reports to. The app has no report service, so
 * nothing is sent there.
 */
public class PMonitorNetwork {

    private static volatile String sHost;

    /**
     * force: replace a host set before.
     */
    public static void setHost(String host, boolean force) {
        if (force || sHost == null) {
            sHost = host;
        }
    }
}
