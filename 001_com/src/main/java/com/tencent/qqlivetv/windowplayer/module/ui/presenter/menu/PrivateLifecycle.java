/*
 * Drives a LifecycleOwner from a view's window attachment: the state is RESUMED while the view is
 * attached and CREATED while it is detached. create() builds the AndroidX registry, wraps it in a
 * TV registry, then binds a ViewSource, which sets the starting state and listens for attach and
 * detach changes. Binding a new view releases the previous listener first.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;

import java.lang.ref.WeakReference;

import app.uikit.model.ModelGroupImpl;

/**
 * 跟随view的attach状态来控制生命周期
 */
public class PrivateLifecycle extends ModelGroupImpl implements LifecycleOwner, TVLifecycleOwner {
    public final LifecycleRegistry lifecycleRegistry;
    private TVLifecycleRegistry tvLifecycleRegistry;

    private IStateSource stateSource = null;

    /**
     * The TV registry is built on top of lifecycleRegistry, so it must be created after it.
     */
    private PrivateLifecycle() {
        lifecycleRegistry = new LifecycleRegistry(this);
        tvLifecycleRegistry = new TVLifecycleRegistry(this, lifecycleRegistry);
        bind(this);
    }

    public static PrivateLifecycle create(View view) {
        PrivateLifecycle privateLifecycle = new PrivateLifecycle();
        privateLifecycle.bindView(view);
        return privateLifecycle;
    }

    private void bindView(View view) {
        if (stateSource != null) {
            stateSource.release();
        }
        stateSource = new ViewSource(view);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public TVLifecycle getTVLifecycle() {
        return tvLifecycleRegistry;
    }

    /**
     * Each call returns a new weak reference to this owner.
     */
    @Override
    public WeakReference<TVLifecycleOwner> getTVLifecycleOwnerRef() {
        return new WeakReference<>(this);
    }

    /**
     * Reports itself as always shown and never scrolling, so only the attach state moves its
     * lifecycle.
     */
    @Override
    public boolean isShow() {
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

    private interface IStateSource {
        void release();
    }

    /**
     * Holds the view weakly; the listener itself stays registered on the view until release runs.
     */
    private class ViewSource implements IStateSource, View.OnAttachStateChangeListener {
        private final WeakReference<View> viewRef;

        private ViewSource(View view) {
            viewRef = new WeakReference<>(view);
            // The starting state follows whether the view is already attached, since the listener
            // only reports later changes.
            if (ViewCompat.isAttachedToWindow(view)) {
                lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
            } else {
                lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
            }
            view.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        }

        @Override
        public void release() {
            // If the view has already been collected, there is nothing to unregister.
            View view = viewRef.get();
            if (view != null) {
                view.removeOnAttachStateChangeListener(this);
            }
        }
    }
}
