// Stand-in for the reporting SDK's BaseUtils: small null and empty helpers.
package com.tencent.qqlive.module.videoreport.utils;

import java.util.Map;

public final class BaseUtils {

    private BaseUtils() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** The value, or the fallback when it is null. */
    public static <T> T nullAs(T value, T fallback) {
        return value == null ? fallback : value;
    }

    /** The string, or the fallback when it is null or empty. */
    public static String emptyAs(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }
}
