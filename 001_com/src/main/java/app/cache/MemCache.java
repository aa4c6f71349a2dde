/*
 * In-memory LRU Cache2 keyed by String, backed by an androidx LruCache whose entry size comes from
 * weightOf, so capacity bounds the total weight of the entries. The store is created on the first
 * put with double-checked locking on a volatile field; reads before that find no store and report
 * a miss. A capacity of zero or less disables caching, since put then never creates a store. Each
 * removal from the store reaches onEvicted for subclasses, and withKeyMapper wraps the cache for
 * other key types through CacheFactory.
 */
package app.cache;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.NetworkResult;

///// THREAD-SAFE /////
public class MemCache<T> implements Cache2<String, T> {
    private final String tag;
    /**
     * Same size for every entry: with capacity 20 and weight 2, at most 10 entries stay.
     */
    private final int weight;
    private final int capacity;
    private volatile LruStore store;

    /**
     * Package-private, so a subclass in this package can weigh entries by content instead.
     */
    int weightOf(String key, T value) {
        return weight;
    }

    protected void onEvicted(String key, T value) {
        // pass
    }

    private class LruStore extends androidx.collection.LruCache<String, T> {
        private LruStore(int capacity) {
            super(capacity);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, T oldValue, T newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // The evicted flag is dropped, so onEvicted also sees values replaced by put or
            // removed by evictAll, not only LRU evictions.
            onEvicted(key, oldValue);
        }

        @Override
        protected int sizeOf(String key, T value) {
            return weightOf(key, value);
        }
    }

    @Override
    public boolean contains(String key) {
        LruStore c = store;
        // This goes through LruCache.get, which counts as an access and makes the entry most
        // recently used.
        T result = c == null ? null : c.get(key);
        return result != null;
    }

    @Override
    public void clear() {
        LruStore c = store;
        if (c != null) {
            c.evictAll();
        }
    }

    @Override
    public NetworkResult<T> get(String key) {
        LruStore c = store;
        T result = c == null ? null : c.get(key);
        if (result != null) {
            TVCommonLog.i(tag, "get: returned " + key);
        }
        // A store not yet created and a missing key both give an empty result.
        return result == null ? NetworkResult.empty() : NetworkResult.success(result);
    }

    @Override
    public void put(String key, T value) {
        LruStore c = getOrCreateStore();
        if (c == null) {
            return;
        }

        T old = c.put(key, value);
        if (old != null) {
            TVCommonLog.i(tag, "put: replace " + key);
        } else {
            TVCommonLog.i(tag, "put: insert " + key);
        }
    }

    private LruStore getOrCreateStore() {
        if (capacity <= 0) {
            return null;
        }

        LruStore c = store;
        if (c != null) {
            return c;
        }

        // The unlocked read serves the common case; the re-read under the lock stops two first
        // puts from each building a store.
        synchronized (this) {
            c = store;
            if (c != null) {
                return c;
            } else {
                store = c = new LruStore(capacity);
                return c;
            }
        }
    }

    public MemCache(String tag, int capacity, int weight) {
        // hashCode keeps instances with the same tag apart in logs.
        this.tag = "MemCache_" + tag + "_" + hashCode();
        this.weight = weight;
        this.capacity = capacity;
    }

    public MemCache(String tag, int capacity) {
        this(tag, capacity, 1);
    }

    public <K> Cache2<K, T> withKeyMapper(KeyMappingCache.KeyMapper<K, String> mapper) {
        return CacheFactory.create(this, mapper);
    }
}
