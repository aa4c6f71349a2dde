/*
 * Pooled lifecycle owner whose TVLifecycleRegistry is driven by a simple view state. setState maps
 * INITIALIZED, CREATED, ATTACHED and DESTROYED onto registry states, with ATTACHED becoming
 * STARTED. As an observer of another owner, onStateChanged mirrors that owner's create, start,
 * stop and destroy events through setState. reset tears the registry down and rewinds it, so the
 * pooled instance can be reused.
 */
package com.tencent.qqlivetv.uikit.lifecycle;

import app.recycler.RecyclerHelper;

import java.lang.ref.WeakReference;

/**
 * 把生命周期抽象成View的生命周期。主要是出现的时候，和不可见的时候
 */
public class LifecycleViewOwner implements IViewLifecycleOwner, TvLifecycleObserver {
    final TVLifecycleRegistry lifecycleRegistry = new TVLifecycleRegistry(this, null);

    static {
        RecyclerHelper.registerWithClear(LifecycleViewOwner.class, LifecycleViewOwner::new,
                LifecycleViewOwner::reset);
    }

    protected LifecycleViewOwner() {
    }

    public static LifecycleViewOwner obtain() {
        return RecyclerHelper.acquire(LifecycleViewOwner.class);
    }

    public void setState(State state) {
        TVLifecycle.State lifecycleState = null;
        switch (state) {
            case INITIALIZED:
                lifecycleState = TVLifecycle.State.INITIALIZED;
                break;
            case CREATED:
                lifecycleState = TVLifecycle.State.CREATED;
                break;
            case ATTACHED:
                lifecycleState = TVLifecycle.State.STARTED;
                break;
            case DESTROYED:
                lifecycleState = TVLifecycle.State.DESTROYED;
                break;
        }
        // Any state outside the four cases leaves lifecycleState null, so the registry stays where
        // it is.
        if (lifecycleState != null) {
            lifecycleRegistry.moveToState(lifecycleState);
        }
    }

    public void reset() {
        // Moving to DESTROYED before clearObservers lets the current observers reach the end
        // state. The last move, back to INITIALIZED, gives a reacquired owner a fresh start.
        lifecycleRegistry.moveToState(TVLifecycle.State.DESTROYED);
        lifecycleRegistry.clearObservers();
        lifecycleRegistry.moveToState(TVLifecycle.State.INITIALIZED);
    }

    @Override
    public TVLifecycle getTVLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
        switch (event.type) {
            case ON_START:
                setState(State.ATTACHED);
                break;
            // A stop drops back to CREATED rather than DESTROYED, so a later ON_START can raise
            // the registry to STARTED again. Event types not listed have no effect.
            case ON_STOP:
                setState(State.CREATED);
                break;
            case ON_CREATE:
                setState(State.CREATED);
                break;
            case ON_DESTROY:
                setState(State.DESTROYED);
                break;
        }
    }

    @Override
    public WeakReference getTVLifecycleOwnerRef() {
        return TVLifecycleOwnerRefs.of(this);
    }

    @Override
    public boolean isIgnoreAddingStates() {
        return true;
    }

    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public boolean isLongScrolling() {
        return false;
    }

    @Override
    public boolean isShow() {
        return false;
    }
}
