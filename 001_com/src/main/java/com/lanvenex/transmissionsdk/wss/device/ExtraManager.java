/*
 * Keeps per-device extra data in one lazily created, process-wide instance, as a map from device
 * ID to a concurrent key/value map. Every mutator goes through getExtras, which creates a device's
 * inner map the first time it is touched. Callers get the live inner map, so changes made through
 * it are seen by all later readers.
 */
package com.lanvenex.transmissionsdk.wss.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExtraManager {

    // 单例模式
    private static volatile ExtraManager sInstance = null;

    private final ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> mExtrasMap = new ConcurrentHashMap<>();

    private ExtraManager() {}

    public static ExtraManager getInstance() {
        // 懒汉式单例
        if (sInstance == null) {
            synchronized (ExtraManager.class) {
                // A second check inside the lock is needed because another thread may have created
                // the instance while this one waited for the monitor.
                if (sInstance == null) {
                    sInstance = new ExtraManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 清空指定设备的信息.
     */
    public void clearExtras(String deviceId) {
        if (null == deviceId) {
            return;
        }
        // Empties the map but keeps the device's entry; a device that had no entry gets an empty
        // one created first.
        ConcurrentHashMap<String, Object> deviceExtra = getExtras(deviceId);
        deviceExtra.clear();
    }

    /**
     * 获取设备的所有额外信息.
     * 如果不存在，就创建一个空的
     *
     * @param deviceId 设备ID
     * @return 指定设备的额外信息
     */
    public ConcurrentHashMap<String, Object> getExtras(String deviceId) {
        // Unlike the other methods, this one has no null guard, and ConcurrentHashMap throws
        // NullPointerException for a null key.
        ConcurrentHashMap<String, Object> ans = mExtrasMap.get(deviceId);
        if (ans != null) {
            return ans;
        } else {
            ConcurrentHashMap<String, Object> newExtras = new ConcurrentHashMap<>();
            // putIfAbsent settles a race: if two threads both miss, only one map is stored and
            // both callers return that stored map.
            ans = mExtrasMap.putIfAbsent(deviceId, newExtras);
            return ans != null ? ans : newExtras;
        }
    }

    /**
     * 删除指定信息.
     *
     * @param deviceId 设备ID
     * @param key      信息key
     */
    public void removeExtra(String deviceId, String key) {
        if (null == deviceId || null == key) {
            return;
        }
        getExtras(deviceId).remove(key);
    }

    /**
     * 更新指定信息.
     *
     * @param deviceId 设备ID
     * @param key      信息key
     * @param value    新的信息value
     */
    public void updateExtra(String deviceId, String key, Object value) {
        if (null == deviceId || null == key) {
            return;
        }
        // ConcurrentHashMap rejects null values, so a null value throws NullPointerException here
        // rather than being ignored.
        getExtras(deviceId).put(key, value);
    }

    /**
     * 更新所有的信息.
     *
     * @param deviceId 设备ID
     * @param updates 新的信息
     */
    public void updateExtras(String deviceId, Map<String, Object> updates) {
        if (null == deviceId || null == updates) {
            return;
        }
        getExtras(deviceId).putAll(updates);
    }
}
