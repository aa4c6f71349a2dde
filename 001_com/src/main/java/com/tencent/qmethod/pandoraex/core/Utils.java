package com.tencent.qmethod.pandoraex.core;

import com.tencent.qmethod.pandoraex.api.CurrentStrategy;

/**
 * What each strategy allows: "normal", "memory" and "storage" call the system API ("memory" and
 * "storage" keep its result), "cache_only" answers from the caches only and "ban" from the default
 * value only.
 */
public class Utils {

    public static boolean isEnableInvokeSystemApi(CurrentStrategy strategy) {
        return strategy != null && strategy.isSystemCall;
    }

    public static boolean isCacheStrategy(String strategy) {
        return "memory".equals(strategy) || "storage".equals(strategy);
    }

    public static boolean isEnableCache(CurrentStrategy strategy) {
        return strategy != null && (isCacheStrategy(strategy.strategy) || "cache_only".equals(strategy.strategy));
    }
}
