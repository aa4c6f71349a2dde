/*
 * Adapts a Cache2 keyed by T into one keyed by K by passing each key through a KeyMapper before
 * delegating. A mapped key that is null, or an empty CharSequence, counts as absent: contains
 * returns false, get returns an empty result and put drops the value. clear goes straight to the
 * delegate.
 */
package app.cache;

import android.text.TextUtils;

import com.tencent.qqlivetv.utils.NetworkResult;

public class KeyMappingCache<K, T, V> implements Cache2<K, V> {
    /**
     * For CharSequence keys TextUtils.isEmpty treats an empty string like null; keys of other
     * types count as empty only when null.
     */
    private boolean isEmptyValue(T key) {
        if (key instanceof CharSequence) {
            return TextUtils.isEmpty((CharSequence) key);
        }

        return key == null;
    }

    @Override
    public boolean contains(K key) {
        T mappedKey = keyMapper.map(key);
        if (isEmptyValue(mappedKey)) {
            return false;
        }
        return delegate.contains(mappedKey);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public NetworkResult<V> get(K key) {
        T mappedKey = keyMapper.map(key);
        if (isEmptyValue(mappedKey)) {
            return NetworkResult.empty();
        }
        return delegate.get(mappedKey);
    }

    @Override
    public void put(K key, V value) {
        T mappedKey = keyMapper.map(key);
        if (!isEmptyValue(mappedKey)) {
            delegate.put(mappedKey, value);
        }
    }

    public interface KeyMapper<K, T> {
        T map(K key);
    }

    private final Cache2<T, V> delegate;
    private final KeyMapper<K, T> keyMapper;

    KeyMappingCache(Cache2<T, V> delegate, KeyMapper<K, T> keyMapper) {
        this.delegate = delegate;
        this.keyMapper = keyMapper;
    }
}
