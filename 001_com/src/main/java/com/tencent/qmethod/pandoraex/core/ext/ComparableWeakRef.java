package com.tencent.qmethod.pandoraex.core.ext;

import java.lang.ref.WeakReference;

/**
 * A weak reference equal to any other that refers to the same object, so it can be a map key.
 */
public class ComparableWeakRef<T> extends WeakReference<T> {

    private final int mHash;

    public ComparableWeakRef(T referent) {
        super(referent);
        mHash = System.identityHashCode(referent);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ComparableWeakRef)) {
            return false;
        }
        Object referent = get();
        return referent != null && referent == ((ComparableWeakRef<?>) other).get();
    }

    @Override
    public int hashCode() {
        return mHash;
    }
}
