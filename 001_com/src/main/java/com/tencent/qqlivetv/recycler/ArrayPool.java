package com.tencent.qqlivetv.recycler;

/**
 * Pool of primitive arrays (byte[], int[], ...), reused to spare allocations.
 */
public interface ArrayPool {
    /**
     * An array of at least size elements, pooled or new.
     */
    <T> T get(int size, Class<T> arrayClass);

    /**
     * An array of exactly size elements, pooled or new.
     */
    <T> T getExact(int size, Class<T> arrayClass);

    /**
     * Hands an array back; the caller must not use it afterwards.
     */
    <T> void put(T array);

    void clearMemory();

    void trimMemory(int level);
}
