package com.tencent.qqlivetv.recycler;

/**
 * Array pool bounded in bytes, evicting the least recently used arrays; the pooling itself is
 * Glide's LruArrayPool. Changing the bound starts a new pool and drops what the old one held.
 */
public class LruArrayPool implements ArrayPool {
    private volatile com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool pool;

    public LruArrayPool(int maxSize) {
        pool = new com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool(maxSize);
    }

    public synchronized void setMaxSize(int maxSize) {
        com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool old = pool;
        pool = new com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool(maxSize);
        old.clearMemory();
    }

    @Override
    public <T> T get(int size, Class<T> arrayClass) {
        return pool.get(size, arrayClass);
    }

    @Override
    public <T> T getExact(int size, Class<T> arrayClass) {
        return pool.getExact(size, arrayClass);
    }

    @Override
    public <T> void put(T array) {
        pool.put(array);
    }

    @Override
    public void clearMemory() {
        pool.clearMemory();
    }

    @Override
    public void trimMemory(int level) {
        pool.trimMemory(level);
    }
}
