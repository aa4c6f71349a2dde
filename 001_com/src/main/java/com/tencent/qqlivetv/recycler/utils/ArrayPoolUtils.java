package com.tencent.qqlivetv.recycler.utils;

import com.tencent.qqlivetv.recycler.LruArrayPool;

/**
 * 可以用来加速array的分配
 *
 */
public class ArrayPoolUtils {

    /**
     * Single process-wide pool shared by every caller, capped at 1024 * 1024 (1048576) units as
     * the pool measures them; setMaxSize changes it later.
     */
    private static final LruArrayPool sArrayPool = new LruArrayPool(1024 * 1024);

    /**
     * Static helper only, never instantiated.
     */
    private ArrayPoolUtils() {
    }

    public static void clearMemory() {
        sArrayPool.clearMemory();
    }

    /**
     * 获取一个数组。
     * @param size 数组长度
     * @param arrayType 数组类型 byte[].class or short[].class
     * @param <T> 数组类型 byte[] or short[]
     * @return 数组实例
     */
    public static <T> T get(int size, Class<T> arrayType) {
        return sArrayPool.get(size, arrayType);
    }

    public static LruArrayPool getArrayPool() {
        return sArrayPool;
    }

    /**
     * 获取一个精确大小数组。
     * @param size 数组长度
     * @param arrayType 数组类型 byte[].class or short[].class
     * @param <T> 数组类型 byte[] or short[]
     * @return 数组实例
     */
    public static <T> T getExact(int size, Class<T> arrayType) {
        // Unlike get, the returned array has exactly size elements, so its length can be used
        // directly.
        return sArrayPool.getExact(size, arrayType);
    }

    /**
     * 将数据放回缓存。
     * 使用方根据自己的策略来在合适的时机调用此方法。
     * @param data 数据实例
     * @param <T> 数据类型 byte[] or short[]
     */
    public static <T> void put(T data) {
        // Once put, the array belongs to the pool and may be handed out again, so the caller must
        // stop using it.
        sArrayPool.put(data);
    }

    public static void setMaxSize(int maxSize) {
        sArrayPool.setMaxSize(maxSize);
    }

    public static void trimMemory(int level) {
        sArrayPool.trimMemory(level);
    }

}
