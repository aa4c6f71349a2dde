package com.tencent.qqlivetv.uikit.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * A lifecycle owner standing for a host (a page or fragment) with the lifecycle it is given, so
 * helpers that take an owner follow that lifecycle.
 */
public class LifecycleOwnerWrapper implements LifecycleOwner {
    // The host the lifecycle belongs to, kept with it.
    private final Object host;
    private final Lifecycle lifecycle;

    public LifecycleOwnerWrapper(Object host, Lifecycle lifecycle) {
        this.host = host;
        this.lifecycle = lifecycle;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
