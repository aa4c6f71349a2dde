/*
 * Wraps a byte array lent out by ByteArrayPool, together with a limit giving the requested length,
 * which can be smaller than the array. reuse() hands the buffer back to the pool. In strict-safe
 * mode every accessor throws after reuse, because the pool keeps the array under a new wrapper.
 */
package com.tencent.qqlive.projection.utils;

public class ByteArray {

    private final ByteArrayPool mPool;
    private final byte mArray[];
    private int mLimit;
    /**
     * Counts reuse() calls; in strict-safe mode any nonzero count disables array(), length() and
     * limit().
     */
    private int reusedCount;
    private final boolean strictSafe;

    /**
     * A null pool or buffer throws NullPointerException, and a limit longer than the array throws
     * IllegalArgumentException.
     */
    protected ByteArray(ByteArrayPool pool, byte buf[], int limit, boolean strictSafe) {
        if (pool == null || buf == null) {
            throw new NullPointerException();
        }
        if (limit > buf.length) {
            throw new IllegalArgumentException("limit exceed buf.length " + buf.length);
        }

        mPool = pool;
        mArray = buf;
        mLimit = limit;
        this.strictSafe = strictSafe;
    }

    public byte[] array() {
        if (strictSafe && reusedCount > 0) {
            throw new IllegalStateException("array has been reused!");
        }
        return mArray;
    }

    /**
     * Returns the full array capacity, not the limit.
     */
    public int length() {
        if (strictSafe && reusedCount > 0) {
            throw new IllegalStateException("array has been reused!");
        }
        return mArray.length;
    }

    public int limit() {
        if (strictSafe && reusedCount > 0) {
            throw new IllegalStateException("array has been reused!");
        }
        return mLimit;
    }

    /**
     * The pool reads array() and length() inside returnBuf, so the count must rise only
     * afterwards; in non-strict mode the pool keeps this same object, so the caller must stop
     * using it.
     */
    public void reuse() {
        if (mPool != null) {
            mPool.returnBuf(this);
            reusedCount++;
        }
    }

    /**
     * The pool calls this when it hands out a pooled array for a shorter request.
     */
    void setLimit(int limit) {
        mLimit = limit;
    }
}
