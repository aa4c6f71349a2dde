/*
 * Wraps a byte array lent by ByteArrayPool with the size the caller asked for, which may be
 * smaller than the array. Calling reuse gives the array back to the pool; in strict mode every
 * accessor then throws IllegalStateException.
 */
package com.lanvenex.aiagent.base.data;

public class ByteArray {
    final ByteArrayPool pool;
    final byte[] array;
    int limit;
    final boolean strictSafe;
    int reusedCount;

    ByteArray(ByteArrayPool pool, byte[] array, int limit, boolean strictSafe) {
        if (pool == null || array == null) throw new NullPointerException();
        if (limit > array.length) throw new IllegalArgumentException("limit exceed buf.length " + array.length);
        this.pool = pool;
        this.array = array;
        this.limit = limit;
        this.strictSafe = strictSafe;
    }

    public byte[] array() {
        if (strictSafe && reusedCount > 0) throw new IllegalStateException("array has been reused!");
        return array;
    }

    public int length() {
        if (strictSafe && reusedCount > 0) throw new IllegalStateException("array has been reused!");
        return array.length;
    }

    public int limit() {
        if (strictSafe && reusedCount > 0) throw new IllegalStateException("array has been reused!");
        return limit;
    }

    /**
     * The count rises only after returnBuf runs, and returnBuf calls length(), so in strict mode a
     * second reuse throws.
     */
    public void reuse() {
        if (pool != null) {
            pool.returnBuf(this);
            reusedCount++;
        }
    }
}
