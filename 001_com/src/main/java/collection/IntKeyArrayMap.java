package collection;

import androidx.collection.SparseArrayCompat;

/**
 * A map from int keys (androidx SparseArrayCompat).
 */
public class IntKeyArrayMap<V> extends SparseArrayCompat<V> {

    public IntKeyArrayMap() {
    }

    public IntKeyArrayMap(int capacity) {
        super(capacity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public IntKeyArrayMap<V> clone() {
        return (IntKeyArrayMap<V>) super.clone();
    }
}
