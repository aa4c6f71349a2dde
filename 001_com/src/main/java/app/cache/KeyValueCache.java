/*
 * Wraps an MmkvDiskCache keyed by strings and forwards each Cache2 call to it unchanged.
 */
package app.cache;

import com.tencent.qqlivetv.utils.NetworkResult;

import java.util.concurrent.Executor;

/**
 * 缓存:
 * [K,V] -> K: String(Key)
 */
public class KeyValueCache<T> implements Cache2<String, T> {

    private final Cache2<String, T> delegate;

    public KeyValueCache(String name, int maxDiskSize, Serializer<T> dataSerializer, Executor serializeExecutor) {
        this.delegate = new MmkvDiskCache<T>(name, maxDiskSize, dataSerializer,
                serializeExecutor);
    }

    @Override
    public boolean contains(String key) {
        return delegate.contains(key);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public NetworkResult<T> get(String key) {
        return delegate.get(key);
    }

    @Override
    public void put(String key, T data) {
        delegate.put(key, data);
    }

    /**
     * Returns a Cache2 keyed by K, built by CacheFactory.create from this cache and the mapper.
     * The mapper turns each K into one of this cache's string keys.
     */
    public <K> Cache2<K, T> wrapWith(KeyMappingCache.KeyMapper<K, String> keyMapper) {
        return CacheFactory.create(this, keyMapper);
    }

}
