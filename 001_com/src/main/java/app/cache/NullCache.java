/*
 * A Cache2 that keeps nothing: contains is always false, get always returns an empty result, and
 * put and clear do nothing. getInstance creates the shared instance lazily. The unchecked cast
 * works for any K and V because the class holds no values.
 */
package app.cache;

import com.tencent.qqlivetv.utils.NetworkResult;

public class NullCache<K, V> implements Cache2<K, V> {

    private static Cache2<?, ?> instance = null;

    private NullCache() {}

    public static <K, V> Cache2<K, V> getInstance() {
        NullCache<K, V> value = (NullCache<K, V>) instance;
        if (value == null) {
            value = new NullCache<>();
            instance = value;
        }
        return value;
    }

    @Override
    public void clear() {}

    @Override
    public boolean contains(K key) {
        return false;
    }

    @Override
    public NetworkResult<V> get(K key) {
        return NetworkResult.empty();
    }

    @Override
    public void put(K key, V data) {}

}
