package com.tencent.qmethod.pandoraex.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Results of API calls kept in memory by API name.
 */
public class ObjectMemCache {

    private final ConcurrentHashMap<String, Object> mCache = new ConcurrentHashMap<>();

    public Object get(String key, Object defaultValue) {
        Object value = mCache.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * A null value removes the key.
     */
    public void set(String key, Object value) {
        if (value == null) {
            mCache.remove(key);
        } else {
            mCache.put(key, value);
        }
    }
}
