/*
 * Holds listeners through weak references, grouped by an integer priority from -10 to 10, so
 * registration does not keep a listener reachable. addListenerWithPriority adds each listener at
 * most once per priority and prunes collected entries under a lock on the map. notifyListeners
 * walks priorities from 10 down to -10, copies each queue under that lock and calls the callback
 * outside it.
 */
package ipstack.util;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WeakListeners<T> {

    /**
     * Callback that notifyListeners runs once for each live registered listener.
     */
    public interface Listener<T> {
        void onNotify(T listener);
    }

    private final SparseArray<ConcurrentLinkedQueue<WeakReference<T>>> listenersByPriority = new SparseArray<>();

    public void addListener(T listener) {
        addListenerWithPriority(listener, 0);
    }

    /**
     * Adds a listener with the specified priority to the list.
     */
    public void addListenerWithPriority(T listener, int priority) {
        if (listener == null) {
            return;
        }

        // Out-of-range priorities are dropped silently; notifyListeners only visits -10 through
        // 10.
        if (priority < -10 || priority > 10) {
            return;
        }

        synchronized (listenersByPriority) {
            ConcurrentLinkedQueue<WeakReference<T>> list = listenersByPriority.get(priority);
            if (list == null) {
                list = new ConcurrentLinkedQueue<>();
                listenersByPriority.put(priority, list);
            }

            // Duplicates are compared by identity and only within one priority, so the same object
            // at two priorities is kept twice.
            boolean duplicated = false;

            Iterator<WeakReference<T>> iterator = list.iterator();
            while (iterator.hasNext()) {
                WeakReference<T> ref = iterator.next();
                T oldListener = ref.get();
                if (oldListener == null) {
                    iterator.remove();
                } else if (oldListener == listener) {
                    duplicated = true;
                }
            }

            if (!duplicated) {
                list.add(new WeakReference<>(listener));
            }
        }
    }

    /**
     * Notifies all listeners
     */
    public void notifyListeners(Listener<T> listener) {
        for (int priority = 10; priority >= -10; --priority) {
            final ConcurrentLinkedQueue<WeakReference<T>> listeners;
            synchronized (listenersByPriority) {
                ConcurrentLinkedQueue<WeakReference<T>> list = listenersByPriority.get(priority);
                if (list == null || list.isEmpty()) {
                    continue;
                }

                // Snapshot copy: callbacks run without the lock, and removals from the copy do not
                // prune the stored queue.
                listeners = new ConcurrentLinkedQueue<>(list);
            }

            for (Iterator<WeakReference<T>> iterator = listeners.iterator(); iterator.hasNext(); ) {
                WeakReference<T> ref = iterator.next();
                T registeredListener = ref.get();
                if (registeredListener == null) {
                    iterator.remove();
                } else {
                    try {
                        // Any Throwable from a callback is swallowed, so the remaining listeners
                        // still run.
                        listener.onNotify(registeredListener);
                    } catch (Throwable t) {
                        // ignored
                    }
                }
            }
            listeners.clear();
        }
    }
}
