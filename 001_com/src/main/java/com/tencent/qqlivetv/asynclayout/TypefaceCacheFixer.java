/*
 * On API 26 and 27 only, swaps Typeface's static sTypefaceCache through reflection for a
 * SynchronizedTypefaceCache holding copies of the existing entries. The swap runs while holding
 * Typeface's sLock, or Typeface.class when sLock cannot be read, so it does not interleave with
 * Typeface code that locks the same object. Any failure during the swap is swallowed and leaves
 * the old cache in place.
 */
package com.tencent.qqlivetv.asynclayout;

import android.graphics.Typeface;
import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;

import java.lang.reflect.Field;

/* 在API 26-27上把Typeface的sTypefaceCache替换为线程安全的实现 */
public class TypefaceCacheFixer {
    /**
     * Volatile and set once by initLock; later calls reuse the same object.
     */
    private static volatile Object typefaceLock;
    public static void applyFixIfNeeded() {
        if (!needsFix()) {
            return;
        }
        fixTypefaceCache();
    }

    private static void initLock() {
        if (typefaceLock != null) {
            return;
        }
        try {
            Class typefaceClazz = Class.forName("android.graphics.Typeface");
            final Field sLockField = typefaceClazz.getDeclaredField("sLock");
            if (sLockField != null) {
                sLockField.setAccessible(true);
                typefaceLock = sLockField.get(null);
            }
        } catch (Exception e) {
            typefaceLock = Typeface.class;
        }
    }

    private static boolean needsFix() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 28) {
            return false;
        }
        // Build.VERSION_CODES.O is 26, so together with the check above only 26 and 27 pass.
        if (sdkVersion < Build.VERSION_CODES.O) {
            return false;
        }

        return true;
    }

    private static void fixTypefaceCache() {
        initLock();

        synchronized (typefaceLock) {
            try {
                final Class typefaceClazz = Class.forName("android.graphics.Typeface");
                final Field sTypefaceCacheField = typefaceClazz.getDeclaredField("sTypefaceCache");
                if (sTypefaceCacheField == null) {
                    return;
                }
                sTypefaceCacheField.setAccessible(true);
                final LongSparseArray originTypefaceCache = (LongSparseArray) sTypefaceCacheField.get(null);
                final LongSparseArray synchronizedTypefaceCache = new SynchronizedTypefaceCache(3);
                for (int i = 0; i < originTypefaceCache.size(); i++) {
                    // put wraps each inner array in a SynchronizedTypefaceArray copy.
                    synchronizedTypefaceCache.put(originTypefaceCache.keyAt(i), (SparseArray) originTypefaceCache.valueAt(i));
                }
                // The field is static, so the receiver is null.
                sTypefaceCacheField.set(null, synchronizedTypefaceCache);
            } catch (Exception ignored) {
            }
        }
    }
}
