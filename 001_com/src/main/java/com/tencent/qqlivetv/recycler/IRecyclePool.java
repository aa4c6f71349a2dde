package com.tencent.qqlivetv.recycler;

/**
 * Object pool keyed by class, as used through {@link com.tencent.qqlivetv.recycler.utils.RecyclerUtils}.
 */
public interface IRecyclePool {
    <T> T acquire(Class<T> cls);

    <T> void release(T object);

    void clear();

    int getCount();

    int getSize();

    <T> int getTypeCount(Class<T> cls);

    void onLowMemory();

    void setDebug(boolean debug);

    <T> void setMaxCount(Class<T> cls, int maxCount);

    void resize(int maxSize);

    <T> void registerClass(Class<T> clz, LruRecyclePool.Creator<T> creator, LruRecyclePool.Clear<T> clear,
                           LruRecyclePool.Recycler<T> recycler, LruRecyclePool.SizeGetter<T> sizeGetter);
}
