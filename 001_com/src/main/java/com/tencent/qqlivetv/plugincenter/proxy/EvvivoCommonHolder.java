package com.tencent.qqlivetv.plugincenter.proxy;

/**
 * Holds the host's IEvvivoCommonProxy implementation, set once at start-up.
 */
public class EvvivoCommonHolder {
    private static volatile IEvvivoCommonProxy sProxy;

    public static void set(IEvvivoCommonProxy proxy) {
        sProxy = proxy;
    }

    public static IEvvivoCommonProxy get() {
        return sProxy;
    }
}
