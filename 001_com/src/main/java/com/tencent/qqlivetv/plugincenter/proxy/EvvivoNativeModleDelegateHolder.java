package com.tencent.qqlivetv.plugincenter.proxy;

/**
 * Holds the host's IEvvivoNativeModleDelegateProxy implementation, set once at start-up.
 */
public class EvvivoNativeModleDelegateHolder {
    private static volatile IEvvivoNativeModleDelegateProxy sProxy;

    public static void set(IEvvivoNativeModleDelegateProxy proxy) {
        sProxy = proxy;
    }

    public static IEvvivoNativeModleDelegateProxy get() {
        return sProxy;
    }
}
