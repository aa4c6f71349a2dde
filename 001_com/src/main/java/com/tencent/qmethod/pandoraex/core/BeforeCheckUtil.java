package com.tencent.qmethod.pandoraex.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Per API, whether a before-listener asked for a fresh system call instead of a cached value.
 */
public class BeforeCheckUtil {

    private static final ConcurrentHashMap<String, Boolean> UPDATE_STATUS = new ConcurrentHashMap<>();

    public static boolean beforeListenerUpdate(String apiName) {
        return Boolean.TRUE.equals(UPDATE_STATUS.get(apiName));
    }

    public static void updateBeforeListenerStatus(String apiName, boolean update) {
        UPDATE_STATUS.put(apiName, update);
    }
}
