package cache;

import android.util.LruCache;

/**
 * A cache that keeps at most a given number of entries (or total size, when {@link #sizeOf} is
 * overridden), dropping the least recently used first; android's LruCache does the work.
 */
public class LruCache2<K, V> extends LruCache<K, V> {
    public LruCache2(int maxSize) {
        super(maxSize);
    }

    /** Drops every entry. */
    public void clear() {
        evictAll();
    }
}
