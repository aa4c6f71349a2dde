package collection;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A set that keeps the order in which its items were added.
 */
public class ObserverSet<T> extends LinkedHashSet<T> {

    public ObserverSet() {
    }

    public ObserverSet(int capacity) {
        super(capacity);
    }

    public ObserverSet(Collection<? extends T> items) {
        super(items);
    }

    /**
     * The item at the index, in the order of adding.
     */
    public T valueAt(int index) {
        int i = 0;
        for (T item : this) {
            if (i++ == index) {
                return item;
            }
        }
        throw new IndexOutOfBoundsException("index " + index + ", size " + size());
    }
}
