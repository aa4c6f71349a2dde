/*
 * Wraps a cache so callers can use keys mapped onto its own key type.
 */
package app.cache;

public final class CacheFactory<K, V> {
    public static <K, T, V> Cache2<K, V> create(Cache2<T, V> c, KeyMappingCache.KeyMapper<K, T> m) {
        return new KeyMappingCache<>(c, m);
    }
}
