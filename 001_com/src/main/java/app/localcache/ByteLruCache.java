/*
 * LRU cache of byte arrays keyed by string, sized roughly in bytes per entry.
 */
package app.localcache;

import android.util.LruCache;

public class ByteLruCache extends LruCache<String, byte[]> {

    public ByteLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, byte[] value) {
        int size = 4; //obj head.
        size += key == null ? 4 : key.length(); //String
        // Example: key "abc" with a 10-byte value weighs 4+3+4+10 = 21.
        size += 4 + (value == null ? 0 : value.length);
        return size;
    }

}
