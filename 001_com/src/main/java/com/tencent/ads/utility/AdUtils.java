package com.tencent.ads.utility;

public class AdUtils {

    public static Object shouldSkipCache(int value) {
        return null;
    }

    public static Object isSkipCacheType(int value) {
        return null;
    }

    public static Object isSkipCache(int value) {
        return null;
    }
}
