/*
 * A weak reference whose hash is fixed at construction, so it stays usable after the referent is
 * collected. Two keys are equal only while both referents are live and equal.
 */
package app.brarito;

import java.lang.ref.WeakReference;

class WeakKey<T> extends WeakReference<T> {
    private final int hash;

    public WeakKey(T r) {
        super(r);
        hash = r == null ? 0 : r.hashCode();
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WeakKey)) {
            return false;
        }
        WeakKey<?> weakKey = (WeakKey<?>) obj;
        T referent = get();
        Object otherReferent = weakKey.get();
        // Once cleared, a key equals nothing, not even itself.
        return referent != null && referent.equals(otherReferent);
    }
}
