package collection;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * A small map kept in two arrays (androidx ArrayMap).
 */
public class CompactMap<K, V> extends ArrayMap<K, V> {

    public CompactMap() {
    }

    public CompactMap(int capacity) {
        super(capacity);
    }

    public CompactMap(Map<? extends K, ? extends V> map) {
        super(map.size());
        putAll(map);
    }
}
