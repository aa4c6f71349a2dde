package com.tencent.qmethod.pandoraex.core;

import android.content.Context;

import com.tencent.qmethod.pandoraex.api.PandoraEx;
import com.tencent.qmethod.pandoraex.api.PandoraExStorage;

/**
 * When each stored API result stops being valid.
 */
public class CacheTimeUtils {

    /**
     * Starts a new validity window of cacheTime milliseconds for the API's stored result.
     */
    public static void updateCacheTime(String apiName, long cacheTime) {
        Context context = PandoraEx.getApplicationContext();
        if (context != null) {
            PandoraExStorage.save(context, "cache_time_" + apiName, System.currentTimeMillis() + cacheTime);
        }
    }
}
