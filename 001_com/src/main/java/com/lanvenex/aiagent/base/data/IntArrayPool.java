/*
 * Keeps returned int arrays for later getBuf calls, capped by a total count of ints, not bytes.
 * Each pooled buffer sits in two lists: one in return order, which trim uses to evict the oldest
 * first, and one sorted by array length, which getBuf scans for the smallest array that fits. The
 * public operations are synchronized on the pool.
 */
package com.lanvenex.aiagent.base.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class IntArrayPool {
    // pooled buffers are already marked as reused, so compare the raw arrays
    protected static final Comparator<IntArray> BUF_COMPARATOR =
            new Comparator<IntArray>() {
                @Override
                public int compare(IntArray lhs, IntArray rhs) {
                    return lhs.array.length - rhs.array.length;
                }
            };

    private final List<IntArray> mBuffersByLastUse = new LinkedList<IntArray>();
    private final List<IntArray> mBuffersBySize = new ArrayList<IntArray>(64);
    /**
     * Sum of the array lengths of pooled buffers only; lent buffers are not counted.
     */
    private int mCurrentSize = 0;
    private final int mSizeLimit;
    private final boolean mStrictSafe;

    public IntArrayPool(int sizeLimit) {
        this(sizeLimit, false);
    }

    public IntArrayPool(int sizeLimit, boolean strictSafe) {
        mSizeLimit = sizeLimit;
        mStrictSafe = strictSafe;
    }

    /**
     * Runs under the lock of its only caller, returnBuf. Example: with limit 4096 and 2048 then
     * 1024 pooled, returning another 2048 gives 5120, so the oldest 2048 goes, leaving 3072.
     */
    private void trim() {
        while (mCurrentSize > mSizeLimit) {
            IntArray buf = mBuffersByLastUse.remove(0);
            mBuffersBySize.remove(buf);
            mCurrentSize -= buf.array.length;
        }
    }

    public synchronized int bufferCount() {
        return mBuffersBySize.size();
    }

    public synchronized void clear() {
        mBuffersByLastUse.clear();
        mBuffersBySize.clear();
        mCurrentSize = 0;
    }

    public synchronized int currentSize() {
        return mCurrentSize;
    }

    /**
     * The first array at least limit long is the smallest that fits: with 512, 1024 and 4096
     * pooled, limit 600 gets the 1024 array with limit 600. If none fits, a new array of exactly
     * limit is made.
     */
    public synchronized IntArray getBuf(int limit) {
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            IntArray buf = mBuffersBySize.get(i);
            int length = buf.array.length;
            if (length >= limit) {
                mCurrentSize -= length;
                mBuffersBySize.remove(i);
                mBuffersByLastUse.remove(buf);
                if (mStrictSafe) {
                    // A fresh wrapper leaves the previous holder's wrapper with its reuse count,
                    // so that holder's later accesses throw.
                    return new IntArray(this, buf.array, limit, true); // force an exception when reused
                }
                buf.limit = limit;
                return buf;
            }
        }
        return new IntArray(this, new int[limit], limit, mStrictSafe);
    }

    public synchronized void returnBuf(IntArray buf) {
        // An array longer than the size limit could never fit within it, so it is dropped.
        if (buf == null || buf.length() > mSizeLimit) {
            return;
        }
        mBuffersByLastUse.add(buf);
        int pos = Collections.binarySearch(mBuffersBySize, buf, BUF_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        mBuffersBySize.add(pos, buf);
        mCurrentSize += buf.length();
        trim();
    }
}
