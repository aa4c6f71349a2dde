package app.cache;

/**
 * Only wraps a cache in a KeyMappingCache with the given key mapper.
 */
public final class CacheFactory<K, V> {
    public static Cache2 create(Cache2 c, KeyMappingCache.KeyMapper m) {
        return new KeyMappingCache<>(c, m);
    }
}
