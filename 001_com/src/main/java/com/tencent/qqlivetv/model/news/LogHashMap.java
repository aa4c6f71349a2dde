/*
 * A HashMap whose put and remove each call TVCommonLog.isDebug(), ignore its result, then return
 * exactly what HashMap's own method returns.
 */
package com.tencent.qqlivetv.model.news;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.HashMap;

/**
 * 与HashMap功能一致
 *
 */
public class LogHashMap<K, V> extends HashMap<K, V> {
    @Override
    public V put(K key, V value) {
        TVCommonLog.isDebug();
        return super.put(key, value);
    }

    @Override
    public V remove(Object key) {
        TVCommonLog.isDebug();
        return super.remove(key);
    }
}
