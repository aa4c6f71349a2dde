package com.tencent.qqlivetv.recycler.string;

import com.tencent.qqlivetv.recycler.ArrayPool;
import com.tencent.qqlivetv.recycler.utils.StringFactory;

/**
 * The thread-safe counterpart of StringPoolBuilder: its char array also comes from an ArrayPool,
 * and the text is turned into a String while holding its lock.
 */
public final class StringPoolBuffer extends BaseStringBuilder {

    private StringPoolBuffer(ArrayPool pool, int capacity) {
        mArrayPool = pool;
        value = pool.get(capacity, char[].class);
    }

    @Override
    public synchronized String build(boolean release) {
        String ret = count == 0 ? "" : StringFactory.newStringFromChars(value, 0, count);
        if (release) {
            clear();
        }
        return ret;
    }

    @Override
    protected StringPoolBuffer newInstance(char[] v, int offset, int count) {
        StringPoolBuffer ret = new StringPoolBuffer(mArrayPool, count + 16);
        ret.append(v, offset, count);
        return ret;
    }

    @Override
    public synchronized String toString() {
        return count == 0 ? "" : new String(value, 0, count);
    }
}
