package com.lanvenex.tencent.volley.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The image memory cache: bitmaps by URL, up to a size in kilobytes (4 MB until it is set).
 */
public class BitmapLruCache implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> mCache = newCache(4 * 1024);

    private static LruCache<String, Bitmap> newCache(int sizeKb) {
        return new LruCache<String, Bitmap>(sizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * A new size in kilobytes; the cached bitmaps are dropped.
     */
    public synchronized void setLruCacheSize(int sizeKb) {
        mCache = newCache(Math.max(1, sizeKb));
    }

    @Override
    public synchronized Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public synchronized void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }

    @Override
    public synchronized void clearCache() {
        mCache.evictAll();
    }
}
