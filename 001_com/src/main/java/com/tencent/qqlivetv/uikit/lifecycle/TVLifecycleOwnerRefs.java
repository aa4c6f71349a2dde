package com.tencent.qqlivetv.uikit.lifecycle;

import java.lang.ref.WeakReference;

/**
 * Makes the weak references that owners hand out from getTVLifecycleOwnerRef.
 */
public final class TVLifecycleOwnerRefs {
    private TVLifecycleOwnerRefs() {
    }

    public static WeakReference<TVLifecycleOwner> of(TVLifecycleOwner owner) {
        return new WeakReference<>(owner);
    }

    public static WeakReference<TVLifecycleOwner> refOf(TVLifecycleOwner owner) {
        return of(owner);
    }

    public static WeakReference<TVLifecycleOwner> createRef(TVLifecycleOwner owner) {
        return of(owner);
    }

    public static WeakReference<TVLifecycleOwner> ref(TVLifecycleOwner owner) {
        return of(owner);
    }

    public static WeakReference<TVLifecycleOwner> ownerRefOf(TVLifecycleOwner owner) {
        return of(owner);
    }
}
