/*
 * A copy-on-write set that holds its elements weakly, so entries do not keep objects from being
 * garbage collected. Each added object is wrapped in a WeakElement registered with queue; lookups
 * wrap the argument in a queue-less WeakElement and match by the referent's equals. Entries
 * cleared by the collector are purged lazily through processQueue when add, iterator or remove
 * runs. Iteration yields the referents themselves, which can be null for an entry cleared after
 * the last purge.
 */
package com.lanvenex.video.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class WeakCopyOnWriteArraySet extends CopyOnWriteArraySet {

    private static class WeakElement extends WeakReference {
        private int hash;

        private WeakElement(Object referent) {
            super(referent);
            // The hash is taken while the referent is still alive and kept, so it stays the same
            // after the referent is collected; create keeps null from reaching these constructors.
            hash = referent.hashCode();
        }

        private WeakElement(Object referent, ReferenceQueue queue) {
            super(referent, queue);
            hash = referent.hashCode();
        }

        public static WeakElement create(Object referent) {
            return referent == null ? null : new WeakElement(referent);
        }

        public static WeakElement create(Object referent, ReferenceQueue queue) {
            return referent == null ? null : new WeakElement(referent, queue);
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof WeakElement)) {
                return false;
            }

            Object thisObj = get();
            Object thatObj = ((WeakElement) o).get();

            // Two elements whose referents are both cleared compare equal here, since both get()
            // calls return null.
            if (thisObj == thatObj) {
                return true;
            } else if (thisObj == null || thatObj == null) {
                return false;
            } else {
                return thisObj.equals(thatObj);
            }
        }

        public int hashCode() {
            return hash;
        }
    }

    static Object getReferenceObject(WeakReference ref) {
        return ref == null ? null : ref.get();
    }

    /**
     * Only elements made by add use this queue; the probes made in contains and remove are never
     * enqueued.
     */
    ReferenceQueue<Object> queue = new ReferenceQueue<>();

    private void processQueue() {
        while (true) {
            WeakElement ref = (WeakElement) queue.poll();
            if (ref == null) {
                break;
            }
            // Each polled reference removes one element equal to it from the backing array.
            super.remove(ref);
        }
    }

    @Override
    public boolean add(Object e) {
        // Purging first keeps cleared entries from piling up; an object equal to a live referent
        // is not added again, and false is returned.
        processQueue();
        WeakElement ref = WeakElement.create(e, queue);
        return super.add(ref);
    }

    @Override
    public boolean contains(Object o) {
        // A null argument gives a null probe, which matches only an entry stored by add(null).
        Object e = WeakElement.create(o);
        return super.contains(e);
    }


    @Override
    public Iterator iterator() {
        // The returned iterator works on a snapshot, so changes made after this point are not seen
        // by it.
        processQueue();

        final Iterator delegate = super.iterator();
        return new Iterator() {
            @Override
            public boolean hasNext() {
                return delegate.hasNext();
            }

            @Override
            public Object next() {
                WeakReference<Object> ref = (WeakReference<Object>) delegate.next();
                // Unwraps each entry; a null entry or a referent collected since the purge comes
                // back as null.
                return getReferenceObject(ref);
            }

            @Override
            public void remove() {
                delegate.remove();
            }
        };
    }

    @Override
    public boolean remove(Object o) {
        Object e = WeakElement.create(o);
        boolean result = super.remove(e);
        // Purging after the removal also drops any entries cleared since the last call.
        processQueue();
        return result;
    }
}
