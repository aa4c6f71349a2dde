/*
 * Pools bitmaps by exact width, height and config. put files a bitmap under its key, get returns
 * one only on an exact match, and removeLast takes from the group least recently asked for. Lookup
 * keys come from a small KeyPool and go back to it when the map already holds an equal key, so a
 * steady stream of gets and puts reuses a few key objects.
 */
package com.tencent.qqlivetv.recycler;

import android.graphics.Bitmap;

import com.bumptech.glide.util.Util;

class AttributeStrategy implements BitmapPool2 {
    private final KeyPool keyPool = new KeyPool();
    private final GroupedLinkedMap<Key2, Bitmap> groupedMap = new GroupedLinkedMap<>();

    /**
     * Example: width 100, height 50 and ARGB_8888 give "[100x50], ARGB_8888".
     */
    static String toKeyString(int width, int height, Bitmap.Config config) {
        return "[" + width + "x" + height + "], " + config;
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        // A key is taken on every lookup. GroupedLinkedMap keeps it as the group's key on a first
        // miss and returns it to the pool otherwise; the result is null when no bitmap with these
        // attributes is pooled.
        Key2 key = keyPool.obtainKey(width, height, config);
        return groupedMap.get(key);
    }

    @Override
    public int getSize(Bitmap bitmap) {
        // The byte count comes from Glide's helper for the bitmap itself, not from the key.
        return Util.getBitmapByteSize(bitmap);
    }

    @Override
    public void put(Bitmap bitmap) {
        Key2 key = keyPool.obtainKey(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        groupedMap.put(key, bitmap);
    }

    @Override
    public Bitmap removeLast() {
        return groupedMap.removeLast();
    }

    @Override
    public String toString() {
        return "AttributeStrategy:\n  " + groupedMap;
    }

    static class Key2 implements Poolable {
        private final KeyPool pool;
        private int width;
        private int height;
        private Bitmap.Config config;

        public Key2(KeyPool pool) {
            this.pool = pool;
        }

        @Override
        public void returnToPool() {
            pool.release(this);
        }

        public void set(int width, int height, Bitmap.Config config) {
            this.width = width;
            this.height = height;
            this.config = config;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key2) {
                Key2 other = (Key2) o;
                // config is compared by reference, which works because Bitmap.Config is an enum; a
                // null config matches only null.
                return width == other.width
                        && height == other.height
                        && config == other.config;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Example: 100x50 with a null config gives (100*31+50)*31 = 97650.
            int result = width;
            result = 31 * result + height;
            result = 31 * result + (config != null ? config.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return toKeyString(width, height, config);
        }
    }

    static class KeyPool extends BasePool<Key2> {
        @Override
        protected Key2 create() {
            return new Key2(this);
        }

        Key2 obtainKey(int width, int height, Bitmap.Config config) {
            // take may hand back a recycled key, whose old fields set overwrites.
            Key2 result = take();
            result.set(width, height, config);
            return result;
        }
    }
}
