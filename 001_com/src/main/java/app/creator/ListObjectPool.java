/*
 * Keeps up to capacity prebuilt objects in a lazily created list. isAvailable fills the list using
 * the inherited create, and obtain hands out the last stored item or builds a new one. isFull
 * reports whether the list holds exactly capacity items. Every list access happens under the
 * pool's own monitor.
 */
package app.creator;

import java.util.ArrayList;
import java.util.List;

import com.tencent.qqlivetv.creator.creator.AbstractCreator;

public class ListObjectPool<T> extends AbstractCreator<T> {

    private final int capacity;
    private volatile List<T> items;

    public ListObjectPool(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean isAvailable() {
        // Double-checked lazy creation: the volatile field lets other threads see the list once
        // one thread has set it.
        if (items == null) {
            synchronized (this) {
                if (items == null) {
                    items = new ArrayList<>();
                }
            }
        }

        while (true) {
            synchronized (this) {
                if (items.size() >= capacity) {
                    return true;
                }
            }

            T item = create();
            if (item == null) {
                // A null from create stops filling and reports false, but any items already added
                // stay in the pool.
                return false;
            }

            synchronized (this) {
                if (items.size() < capacity) {
                    items.add(item);
                }

                // Creation runs outside the lock, so an item made by a concurrent fill is not
                // added once the pool has reached capacity.
                if (items.size() >= capacity) {
                    return true;
                }
            }
        }
    }

    @Override
    public T obtain() {
        T value = null;
        synchronized (this) {
            if (items != null && !items.isEmpty()) {
                value = items.remove(items.size() - 1);
            }
        }

        if (value == null) {
            value = create();
        }

        return value;
    }

    @Override
    public synchronized boolean isFull() {
        return items != null && items.size() == capacity;
    }
}
