/*
 * Turns a class into a fixed size estimate from its declared field count, summed up the superclass
 * chain below Object, and caches each count in a static map that clear() empties.
 */
package com.tencent.qqlivetv.recycler.size;

import java.util.concurrent.ConcurrentHashMap;

public class ReflectSizeGetter<T> extends FixSizeGetter<T> {
    private static ConcurrentHashMap<Class, Integer> mCache = new ConcurrentHashMap<>();

    public ReflectSizeGetter(Class<T> clazz) {
        super(getClassAllFields(clazz) * 4);
    }

    public static void clear() {
        mCache.clear();
    }

    private static int getClassAllFields(final Class<?> clazz) {
        if (clazz == null) {
            return 0;
        }
        Integer ret = mCache.get(clazz);
        if (ret != null) {
            return ret;
        }
        // The count starts at 4, so a class with 3 fields directly under Object counts 7, and the
        // constructor passes 28.
        int size = 4;
        Class<?> cur = clazz, pre = null;
        while (cur != null && cur != pre && cur != Object.class) {
            size += cur.getDeclaredFields().length;
            pre = cur;
            cur = cur.getSuperclass();
        }
        mCache.put(clazz, size);
        return size;
    }


}
