/*
 * Lets Glide use the app's own ArrayPool by forwarding each Glide pool call to it unchanged. The
 * deprecated put that takes a class ignores the class and stores the array the same way as the
 * one-argument put.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import com.tencent.qqlivetv.recycler.ArrayPool;

public class GlideArrayPoolAdapter implements com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool {
    private ArrayPool pool;

    /**
     * 构造方法.
     *
     * @param pool ArrayPool
     */
    public GlideArrayPoolAdapter(ArrayPool pool){
        this.pool = pool;
    }

    @Override
    public void clearMemory() {
        pool.clearMemory();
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
    @Deprecated
    public <T> void put(T array, Class<T> arrayClass) {
        // The class argument is dropped, so both put overloads store arrays the same way.
        pool.put(array);
    }

    @Override
    public void trimMemory(int level) {
        pool.trimMemory(level);
    }
}
