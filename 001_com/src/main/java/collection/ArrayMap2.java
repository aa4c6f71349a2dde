package collection;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * A small map kept in two arrays (androidx ArrayMap).
 */
public class ArrayMap2<K, V> extends ArrayMap<K, V> {

    public ArrayMap2() {
    }

    public ArrayMap2(int capacity) {
        super(capacity);
    }

    public ArrayMap2(Map<? extends K, ? extends V> map) {
        super(map.size());
        putAll(map);
    }
}
