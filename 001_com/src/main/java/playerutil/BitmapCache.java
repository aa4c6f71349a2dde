package playerutil;

import android.graphics.Bitmap;

import com.lanvenex.tencent.volley.toolbox.BitmapLruCache;

/**
 * The player's memory cache of logo bitmaps by key: the app's image memory cache
 * ({@link BitmapLruCache}, 4 MB, the least recently used dropped first) under one instance.
 */
public class BitmapCache {

    private static final BitmapCache INSTANCE = new BitmapCache();

    private final BitmapLruCache cache = new BitmapLruCache();

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    /**
     * The cached bitmap of the key, or null.
     */
    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        return cache.getBitmap(key);
    }

    /**
     * Keeps the bitmap under the key; a null key or bitmap is ignored.
     */
    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        cache.putBitmap(key, bitmap);
    }
}
