package playerutil;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The player's memory cache of logo bitmaps by key, up to 4 MB (counted in kilobytes), the
 * least recently used dropped first.
 */
public class BitmapCache {

    private static final BitmapCache INSTANCE = new BitmapCache();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getByteCount() / 1024);
        }
    };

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
        return cache.get(key);
    }

    /**
     * Keeps the bitmap under the key; a null key or bitmap is ignored.
     */
    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        cache.put(key, bitmap);
    }
}
