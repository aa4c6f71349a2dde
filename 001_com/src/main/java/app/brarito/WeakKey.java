package app.brarito;

import java.lang.ref.WeakReference;

class WeakKey<T> extends WeakReference<T> {
    public WeakKey(T r) {
        super(r);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WeakKey)) {
            return false;
        }
        WeakKey<?> weakKey = (WeakKey<?>) obj;
        T referent = get();
        Object otherReferent = weakKey.get();
        // A cleared referent never equals anything, not even itself, so a collected executor's key
        // stops matching.
        return referent != null && referent.equals(otherReferent);
    }
}
