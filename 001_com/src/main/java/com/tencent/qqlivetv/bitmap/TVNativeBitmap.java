/*
 * Wraps a native JPEG decoder that takes its output bitmaps from a Glide BitmapPool, and tracks
 * whether the native side can be used. Callers switch the feature on with setOpened; isEnable then
 * asks the native library once and caches the answer in loadState, and clearLoaded makes it ask
 * again. Every public entry point catches Throwable, so a missing or failing native library yields
 * null or false instead of an error.
 */
package com.tencent.qqlivetv.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.lanvenex.utils.log.TVCommonLog;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 原生jpg解码的包装，解码时从BitmapPool复用Bitmap
 */
public class TVNativeBitmap {
    private static final String TAG = "TVNativeBitmap";

    /**
     * Shared across threads. Any negative value means the native check must run again; clearLoaded
     * moves it further below zero so that a check already in progress sees a changed value.
     */
    private static AtomicInteger loadState = new AtomicInteger(-1);//小于0：需要检测 0：不可用 1：可用
    private static boolean opened = false;

    /**
     * Get a bitmap from the bitmap pool
     *
     * @param width    : width
     * @param height   : height
     * @param bmpCache : bitmap cache pool
     */
    @Keep
    public static Bitmap createBitmap(int width, int height, BitmapPool bmpCache) {
        Bitmap bmp = null;
        try {
            // Always requests RGB_565 at the exact width and height, so each pixel takes two
            // bytes; a pool failure is logged and null is returned.
            bmp = bmpCache.get(width, height, Bitmap.Config.RGB_565);
        } catch (Throwable throwable) {
            TVCommonLog.e(TAG, "createBitmap failed !", throwable);
        }
        return bmp;
    }

    /**
     * decode jpeg
     *
     * @param src      : jpeg data
     * @param bmpCache : bitmap cache pool
     */
    public static Bitmap decodeJpeg(byte[] src, int offset, int length, BitmapPool bmpCache) {
        Bitmap bmp = null;
        try {
            // Errors from the native call, including UnsatisfiedLinkError when the library isn't
            // loaded, are logged and become a null result.
            bmp = decodeJpegImpl(src, offset, length, bmpCache);
        } catch (Throwable throwable) {
            TVCommonLog.e(TAG, "decodeJpeg failed !", throwable);
        }
        return bmp;
    }

    /**
     * decode jpeg
     *
     * @param src      : jpeg data in ByteBuffer
     * @param bmpCache : bitmap cache pool
     */
    public static Bitmap decodeJpeg(ByteBuffer src, BitmapPool bmpCache) {
        Bitmap bmp = null;
        try {
            bmp = decodeJpegImplByteBuffer(src, bmpCache);
        } catch (Throwable throwable) {
            TVCommonLog.e(TAG, "decodeJpeg failed !", throwable);
        }
        return bmp;
    }

    public static String getVersionName() {
        try {
            // Any Throwable here, such as the native library not being loaded, makes the method
            // return null instead of a version string.
            int version = getVersionImpl();
            return version + "";
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static boolean isEnable() {
        // The native check runs only while opened and the cached state is negative. compareAndSet
        // stores 1 or 0 only if loadState still holds the value read before the check; if
        // clearLoaded changed it meanwhile, say from -1 to -2, the write fails and the loop checks
        // again.
        if (opened && loadState.get() < 0) {
            int state;
            do {
                state = loadState.get();
                if (state >= 0) {
                    break;
                }
                boolean enable = false;
                try {
                    enable = isEnableImpl();
                } catch (Throwable throwable) {
                    TVCommonLog.e(TAG, "isEnable error !", throwable);
                }
                if (loadState.compareAndSet(state, enable ? 1 : 0)) {
                    break;
                }
            } while (true);
        }
        return opened && loadState.get() == 1;
    }

    public static boolean isOpened() {
        return opened;
    }

    public static void setOpened(boolean isOpened) {
        opened = isOpened;
    }

    public static void clearLoaded() {
        int state;
        do {
            // A known answer (0 or 1) becomes -2; an already negative value is lowered by one,
            // e.g. -1 to -2, so that a concurrent isEnable whose compareAndSet expects the old
            // value fails.
            state = loadState.get();
            if (state >= 0) {
                if (loadState.compareAndSet(state, -2)) {
                    break;
                }
            } else if (loadState.compareAndSet(state, state - 1)) {
                break;
            }
        } while (true);
    }

    /**
     * Only static members are used, so no instance is created.
     */
    private TVNativeBitmap() {
    }

    /**
     * Gets version impl.
     *
     * @return the version impl
     */
    private static native int getVersionImpl();

    /**
     * Is enable impl boolean.
     *
     * @return the boolean
     */
    private static native boolean isEnableImpl();

    /**
     * decode jpeg
     *
     * @param src      : jpeg data
     * @param bmpCache : bitmap cache pool
     */
    private static native Bitmap decodeJpegImpl(byte[] src, int offset, int length, BitmapPool bmpCache);

    private static native Bitmap decodeJpegImplByteBuffer(ByteBuffer src, BitmapPool bmpCache);
}
