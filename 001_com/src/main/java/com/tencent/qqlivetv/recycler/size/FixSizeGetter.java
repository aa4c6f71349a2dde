package com.tencent.qqlivetv.recycler.size;

import com.tencent.qqlivetv.recycler.LruRecyclePool;

/**
 * Counts every pooled object as the same size.
 */
public class FixSizeGetter<T> implements LruRecyclePool.SizeGetter<T> {
    private final int size;

    public FixSizeGetter(int size) {
        this.size = size;
    }

    @Override
    public int getSize(T obj) {
        return size;
    }
}
