/*
 * Holds at most one prebuilt object: isAvailable builds and stores it, obtain hands it out once,
 * and obtain otherwise builds a new one.
 */
package app.creator;

import com.tencent.qqlivetv.creator.creator.AbstractCreator;

public class SingleObjectPool<T> extends AbstractCreator<T> {

    private volatile T value;

    @Override
    public boolean isAvailable() {
        // A new item is created on every call and replaces any item already held.
        T item = create();
        synchronized (this) {
            value = item;
            return value != null;
        }
    }

    @Override
    public T obtain() {
        T value;
        synchronized (this) {
            value = this.value;
            this.value = null;
        }

        if (value == null) {
            value = create();
        }

        return value;
    }

    @Override
    public synchronized boolean isFull() {
        return value != null;
    }
}
