/*
 * Lazily creates the single shared glide service using double-checked locking; the volatile field
 * makes the fully built object visible to threads that skip the lock.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

public class GlideServiceHolder {
    private static volatile ITVGlideService instance;

    public static ITVGlideService getInstance() {
        if (instance == null) {
            synchronized (GlideServiceHolder.class) {
                if (instance == null) {
                    instance = new TVGlideServiceImpl();
                }
            }
        }
        return instance;
    }
}
