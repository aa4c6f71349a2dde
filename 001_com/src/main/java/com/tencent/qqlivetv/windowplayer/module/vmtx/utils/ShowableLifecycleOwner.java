/*
 * Lifecycle owner whose state moves between CREATED and SHOWED, and which binds its group of view
 * models to itself. show and hide change both the state and the binding together. setVisible
 * changes only the binding, and setShowed changes only the state. Each of these two ignores a call
 * that repeats its current value.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.utils;

import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwnerRefs;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;

import java.lang.ref.WeakReference;

import app.uikit.model.ModelCollection;
import app.uikit.model.ModelGroupImpl;

/**
 * 仅实现内容展示时的生命周期
 */
public class ShowableLifecycleOwner implements TVLifecycleOwner {
    /**
     * The state is set to CREATED in the constructor, before anyone can observe it.
     */
    private final TVLifecycleRegistry lifecycleRegistry = new TVLifecycleRegistry(this, null);

    /**
     * The view models bound to this owner by show and setVisible(true) and unbound by hide and
     * setVisible(false).
     */
    private final ModelGroupImpl observers = new ModelGroupImpl();

    public ModelCollection<BaseViewModel> getObservers() {
        return observers;
    }

    public ShowableLifecycleOwner() {
        lifecycleRegistry.setCurrentState(TVLifecycle.State.CREATED);
    }

    public void show() {
        lifecycleRegistry.setCurrentState(TVLifecycle.State.SHOWED);

        // The state is set before binding, so models bound here see SHOWED at once.
        observers.bind(this);
    }

    public void hide() {
        lifecycleRegistry.setCurrentState(TVLifecycle.State.CREATED);

        // The state goes back to CREATED before the models are unbound from this owner.
        observers.unbind(this);
    }

    @Override
    public TVLifecycle getTVLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public WeakReference getTVLifecycleOwnerRef() {
        return TVLifecycleOwnerRefs.ownerRefOf(this);
    }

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

    private boolean visible = false;
    private boolean showed = false;

    /**
     * Toggles only the binding; the lifecycle state is left unchanged.
     */
    public void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }

        this.visible = visible;
        if (visible) {
            observers.bind(this);
        } else {
            observers.unbind(this);
        }
    }

    /**
     * Toggles only the lifecycle state; the models stay bound or unbound as they were.
     */
    public void setShowed(boolean showed) {
        if (this.showed == showed) {
            return;
        }

        this.showed = showed;
        if (showed) {
            lifecycleRegistry.setCurrentState(TVLifecycle.State.SHOWED);
        } else {
            lifecycleRegistry.setCurrentState(TVLifecycle.State.CREATED);
        }
    }

}
