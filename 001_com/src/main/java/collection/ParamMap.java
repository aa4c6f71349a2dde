package collection;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * A small map (androidx ArrayMap) of named parameters.
 */
public class ParamMap<K, V> extends ArrayMap<K, V> {

    public ParamMap() {
    }

    public ParamMap(int capacity) {
        super(capacity);
    }

    public ParamMap(Map<? extends K, ? extends V> map) {
        super(map.size());
        putAll(map);
    }
}
