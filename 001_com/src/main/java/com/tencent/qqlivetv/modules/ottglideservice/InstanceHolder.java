/*
 * Keeps the current TVDiskLruCacheWrapper reachable from static code through a weak reference, so
 * holding it here does not stop it from being collected; flushInstance and getInstanceBytes
 * forward to the wrapper only while it still exists.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有当前的TVDiskLruCacheWrapper实例
 */
public class InstanceHolder {
    public static WeakReference<TVDiskLruCacheWrapper> instanceRef;

    public static TVDiskLruCacheWrapper getInstance() {
        return instanceRef == null ? null : instanceRef.get();
    }

    public static synchronized void flushInstance() {
        TVDiskLruCacheWrapper wrapper = instanceRef != null ? instanceRef.get() : null;
        if (wrapper != null) {
            wrapper.resetCache();
        }
    }

    public static synchronized long getInstanceBytes() {
        TVDiskLruCacheWrapper wrapper = instanceRef != null ? instanceRef.get() : null;
        if (wrapper != null) {
            return wrapper.getSize();
        }
        // Also returned when no wrapper was set or it has been collected, the same value an empty
        // cache would give.
        return 0;
    }

    public static synchronized void setInstance(TVDiskLruCacheWrapper wrapper) {
        instanceRef = new WeakReference<>(wrapper);
    }

    /**
     * Drops the held reference (the cache itself is left as it is); getInstance then answers null.
     */
    public static synchronized void clear() {
        instanceRef = null;
    }
}
