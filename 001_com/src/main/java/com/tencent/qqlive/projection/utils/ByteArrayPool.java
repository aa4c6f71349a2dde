/*
 * Pools byte buffers in two parallel lists kept sorted by ascending length. getBuf hands out the
 * smallest pooled buffer at least as long as the request, or allocates a new one. returnBuf
 * inserts buffers in sorted position, and trim then evicts the largest ones until the total
 * retained bytes fit within the size limit.
 */
package com.tencent.qqlive.projection.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ByteArrayPool {
    protected static final Comparator<ByteArray> BUF_COMPARATOR = new Comparator<ByteArray>() {
        @Override
        public int compare(ByteArray lhs, ByteArray rhs) {
            return lhs.length() - rhs.length();
        }
    };

    private final boolean mStrictSafe;

    /**
     * Index i here always matches index i in mBufferLength, which is what binarySearch runs on.
     */
    protected final ArrayList<ByteArray> mBuffer = new ArrayList<>();

    protected final ArrayList<Integer> mBufferLength = new ArrayList<>();

    private final int mSizeLimit;

    /**
     * Sum of the lengths of all pooled buffers, compared against mSizeLimit in trim.
     */
    private int mCurrentSize;

    public ByteArrayPool(int sizeLimit) {
        this(sizeLimit, false);
    }

    public ByteArrayPool(int sizeLimit, boolean strictSafe) {
        mSizeLimit = sizeLimit;
        mStrictSafe = strictSafe;
    }

    public int bufferCount() {
        return mBuffer.size();
    }

    public synchronized void clear() {
        mBufferLength.clear();
        mBuffer.clear();
        mCurrentSize = 0;
    }

    public int currentSize() {
        return mCurrentSize;
    }

    /**
     * binarySearch gives an exact match or, encoded as -pos-1, the first longer entry; for
     * example, with pooled lengths [512, 2048] a request of 1000 gets the 2048 buffer with limit
     * 1000, and a request of 4096 allocates anew.
     */
    public synchronized ByteArray getBuf(int len) {
        int pos = Collections.binarySearch(mBufferLength, len);
        if (pos < 0) {
            pos = -pos - 1;
        }

        if (pos == mBufferLength.size()) {
            return new ByteArray(this, new byte[len], len, isStrictSafe());
        }

        ByteArray buf = mBuffer.get(pos);

        if (buf == null || buf.length() < len) {
            return new ByteArray(this, new byte[len], len, isStrictSafe());
        }

        // Both lists lose the same index, so they stay aligned, and the size total drops by the
        // removed length.
        mCurrentSize -= mBufferLength.remove(pos);
        mBuffer.remove(pos);

        buf.setLimit(len);
        return buf;
    }

    public boolean isStrictSafe() {
        return mStrictSafe;
    }

    /**
     * Buffers longer than the whole size limit are simply not kept.
     */
    public synchronized void returnBuf(ByteArray array) {
        if (array == null) {
            return;
        }
        int pos;
        if (array.length() > sizeLimit()) {
            return;
        }
        if (isStrictSafe()) {
            // 安全模式下用新的对象包装同一数组，旧对象不再可用
            array = new ByteArray(this, array.array(), array.length(), isStrictSafe());
        }
        // The insertion point keeps both lists in ascending length order.
        pos = Collections.binarySearch(mBufferLength, array.length());
        if (pos < 0) {
            pos = -pos - 1;
        }

        mBufferLength.add(pos, array.length());
        mBuffer.add(pos, array);
        mCurrentSize += array.length();
        trim();
    }

    public int sizeLimit() {
        return mSizeLimit;
    }

    /**
     * Drops from the end, which holds the largest buffers; for example, with limit 4096 and
     * lengths [1024, 2048, 2048] it removes one 2048 entry, leaving 3072 bytes.
     */
    protected void trim() {
        while (mCurrentSize > mSizeLimit) {
            int last = mBufferLength.size() - 1;
            int size = mBufferLength.remove(last);
            mBuffer.remove(last);
            mCurrentSize -= size;
        }
    }
}
