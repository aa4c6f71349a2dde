package collection;

import androidx.collection.LongSparseArray;

/**
 * A map from long keys (androidx LongSparseArray).
 */
public class LongSparseArray2<V> extends LongSparseArray<V> {

    public LongSparseArray2() {
    }

    public LongSparseArray2(int capacity) {
        super(capacity);
    }
}
