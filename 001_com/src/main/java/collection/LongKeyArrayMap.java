package collection;

import androidx.collection.LongSparseArray;

/**
 * A map from long keys (androidx LongSparseArray).
 */
public class LongKeyArrayMap<V> extends LongSparseArray<V> {

    public LongKeyArrayMap() {
    }

    public LongKeyArrayMap(int capacity) {
        super(capacity);
    }
}
