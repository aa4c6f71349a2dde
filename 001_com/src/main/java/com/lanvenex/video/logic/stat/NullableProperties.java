/*
 * Wraps Properties so that null keys and values count as absent rather than reaching Hashtable,
 * which throws NullPointerException on them. Lookups with null answer false or null, and writes
 * with a null key, value or map are ignored.
 */
package com.lanvenex.video.logic.stat;

import java.util.Map;
import java.util.Properties;

/**
 * {@link Properties} 类不允许存在key为null或者value为null, 否则就会抛出空指针
 *
 */
public class NullableProperties extends Properties {

    @Override
    public synchronized boolean contains(Object value) {
        if (value == null) {
            return false;
        }
        return super.contains(value);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        if (key == null) {
            return false;
        }
        return super.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        if (value == null) {
            return false;
        }
        return super.containsValue(value);
    }

    @Override
    public synchronized Object get(Object key) {
        if (key == null) {
            return null;
        }
        return super.get(key);
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        // A rejected pair returns null, the same result as a put that found no earlier value, so a
        // caller cannot tell the two cases apart.
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }

    @Override
    public synchronized void putAll(Map<?, ?> map) {
        if (map == null) {
            return;
        }
        super.putAll(map);
    }
}
