package app.cache;

import com.tencent.qqlivetv.utils.NetworkResult;

public interface Cache2<K, V> {
    boolean contains(K key);

    /**
     * Removes all entries.
     */
    void clear();

    /**
     * 返回key的缓存数据对象 key不存在时返回空
     *
     * @param key 缓存数据对象的key
     * @return 缓存数据对象
     */
    NetworkResult<V> get(K key);

    /**
     * 根据key存储数据对象
     *
     * @param key   缓存数据对象的key
     * @param value 缓存数据对象
     */
    void put(K key, V value);
}
