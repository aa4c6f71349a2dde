package com.tencent.qqlivetv.recycler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Simpler pool than {@link LruRecyclePool}: each class keeps at most its own count of released
 * objects, with no shared size budget and no eviction across classes. Sizes are still summed so
 * {@link #getSize()} reports what the pool holds. Unless unregistered classes are allowed, only
 * registered classes are pooled.
 */
public class ClassRecyclePool implements IRecyclePool {
    private static final int DEFAULT_TYPE_COUNT = 1000;

    private final boolean unregisterAllowed;
    private final Map<Class<?>, TypeData<?>> types = new HashMap<>();
    private final Map<Object, Boolean> pooled = new IdentityHashMap<>();
    private int defaultTypeCount = DEFAULT_TYPE_COUNT;
    private int count = 0;
    private int size = 0;
    private boolean debug = false;

    public ClassRecyclePool() {
        this(false);
    }

    public ClassRecyclePool(boolean unregisterAllowed) {
        this.unregisterAllowed = unregisterAllowed;
    }

    private static class TypeData<T> {
        final ArrayList<T> objects = new ArrayList<>();
        int maxCount = -1;
        LruRecyclePool.Creator<T> creator;
        LruRecyclePool.Clear<T> clearer;
        LruRecyclePool.Recycler<T> recycler;
        LruRecyclePool.SizeGetter<T> sizeGetter;
    }

    @SuppressWarnings("unchecked")
    private <T> TypeData<T> getType(Class<T> cls, boolean create) {
        TypeData<T> data = (TypeData<T>) types.get(cls);
        if (data == null && create) {
            data = new TypeData<>();
            types.put(cls, data);
        }
        return data;
    }

    private int maxCountOf(TypeData<?> data) {
        return data.maxCount < 0 ? defaultTypeCount : data.maxCount;
    }

    private <T> int sizeOf(TypeData<T> data, T object) {
        return data.sizeGetter == null ? 0 : data.sizeGetter.getSize(object);
    }

    private <T> T take(TypeData<T> data) {
        T object = data.objects.remove(data.objects.size() - 1);
        pooled.remove(object);
        count--;
        size -= sizeOf(data, object);
        return object;
    }

    @Override
    public <T> T acquire(Class<T> cls) {
        LruRecyclePool.Creator<T> creator;
        synchronized (this) {
            TypeData<T> data = getType(cls, false);
            if (data == null) {
                return null;
            }
            if (!data.objects.isEmpty()) {
                return take(data);
            }
            creator = data.creator;
        }
        return creator != null ? creator.create() : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void release(T object) {
        if (object == null) {
            return;
        }
        Class<T> cls = (Class<T>) object.getClass();
        TypeData<T> data;
        synchronized (this) {
            data = getType(cls, unregisterAllowed);
            if (data == null) {
                return;
            }
            if (debug && pooled.containsKey(object)) {
                throw new IllegalArgumentException("Cannot release same object twice: " + object);
            }
        }
        if (data.clearer != null) {
            data.clearer.clear(object);
        }
        boolean drop;
        synchronized (this) {
            drop = data.objects.size() >= maxCountOf(data);
            if (!drop) {
                data.objects.add(object);
                pooled.put(object, Boolean.TRUE);
                count++;
                size += sizeOf(data, object);
            }
        }
        if (drop && data.recycler != null) {
            data.recycler.recycler(object);
        }
    }

    @Override
    public synchronized void clear() {
        for (TypeData<?> data : types.values()) {
            trimType(data, 0);
        }
    }

    private <T> void trimType(TypeData<T> data, int keep) {
        while (data.objects.size() > keep) {
            T object = take(data);
            if (data.recycler != null) {
                data.recycler.recycler(object);
            }
        }
    }

    @Override
    public synchronized int getCount() {
        return count;
    }

    @Override
    public synchronized int getSize() {
        return size;
    }

    @Override
    public synchronized <T> int getTypeCount(Class<T> cls) {
        TypeData<T> data = getType(cls, false);
        return data == null ? 0 : data.objects.size();
    }

    /**
     * Lowers the default per-class count to two thirds (not below 20) and trims every class to it.
     */
    @Override
    public synchronized void onLowMemory() {
        defaultTypeCount = Math.max(defaultTypeCount * 2 / 3, 20);
        for (TypeData<?> data : types.values()) {
            trimType(data, maxCountOf(data));
        }
    }

    @Override
    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public synchronized <T> void setMaxCount(Class<T> cls, int maxCount) {
        TypeData<T> data = getType(cls, true);
        data.maxCount = maxCount;
        trimType(data, maxCountOf(data));
    }

    /**
     * This pool has no shared size budget, so a size bound changes nothing.
     */
    @Override
    public void resize(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
    }

    @Override
    public synchronized <T> void registerClass(Class<T> clz, LruRecyclePool.Creator<T> creator,
                                               LruRecyclePool.Clear<T> clear, LruRecyclePool.Recycler<T> recycler,
                                               LruRecyclePool.SizeGetter<T> sizeGetter) {
        TypeData<T> data = getType(clz, true);
        data.creator = creator;
        data.clearer = clear;
        data.recycler = recycler;
        data.sizeGetter = sizeGetter;
    }
}
