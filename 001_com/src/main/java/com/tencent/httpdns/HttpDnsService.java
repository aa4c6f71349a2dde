package com.tencent.httpdns;

/**
 * The HTTP DNS service switch, and whether answers may fall back to expired cache entries.
 */
public class HttpDnsService {

    private static volatile boolean sStarted;
    private static volatile boolean sCacheFallbackEnabled;

    public static void start() {
        sStarted = true;
    }

    public static void setCacheFallbackEnabled(boolean enabled) {
        sCacheFallbackEnabled = enabled;
    }
}
