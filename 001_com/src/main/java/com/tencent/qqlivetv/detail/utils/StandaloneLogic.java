/*
 * Ties a piece of logic to a LifecycleOwner. observe2 registers it as an observer at most once,
 * and isAtLeast lets subclasses check the owner's current state. release unregisters it, drops the
 * owner and calls the onReleased hook once. Calling release again, or calling observe2 after
 * release, does nothing.
 */
package com.tencent.qqlivetv.detail.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Logic bound to a lifecycle owner; it can observe the owner's lifecycle until released.
 */
public class StandaloneLogic implements LifecycleObserver {
    private LifecycleOwner lifecycleOwner;

    private boolean observing = false;

    public StandaloneLogic(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void release() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);

            lifecycleOwner = null;

            // onReleased runs only on the first release, after the owner has already been cleared.
            onReleased();
        }
    }

    protected void onReleased() {
    }

    protected LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    protected boolean isAtLeast(Lifecycle.State state) {
        Lifecycle lifecycle = null;
        LifecycleOwner lifecycleOwner = getLifecycleOwner();

        if (lifecycleOwner != null) {
            lifecycle = lifecycleOwner.getLifecycle();
        }

        Lifecycle.State curState = null;

        if (lifecycle != null) {
            curState = lifecycle.getCurrentState();
        }

        // Returns false once the logic has been released or when no state is available.
        return curState != null && curState.isAtLeast(state);
    }

    public void observe2() {
        if (!observing && lifecycleOwner != null) {
            observing = true;

            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }
}
