package com.tencent.qqlive.modules.vb.tquic.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache the most recently connected IP address by hostname.
 * The cached IP is tried first on the next connection to that host.
 */
public class QuicIpCache {
    /**
     * A synchronized static HashMap, shared across all connections for the whole process
     * lifetime.
     */
    private static final Map<String, String> ipCache =
            Collections.synchronizedMap(new HashMap<String, String>());

    public static String getCachedIp(String host) {
        return ipCache.get(host);
    }

    public static void putIp(String host, String ip) {
        // The last successful IP for a host replaces any earlier one.
        VBQUICLog.i("VBQuicNativeV2Cache", "update ip cache:" + host + ":" + ip);
        ipCache.put(host, ip);
    }
}
