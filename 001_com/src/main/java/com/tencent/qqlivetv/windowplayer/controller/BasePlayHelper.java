/*
 * Acts as a LifecycleOwner whose own LifecycleRegistry follows the state of a host
 * FragmentActivity, limited to CREATED, STARTED or RESUMED; syncLifecycleState copies the state
 * across, and the inner observer calls it on each lifecycle event it receives.
 */
package com.tencent.qqlivetv.windowplayer.controller;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;

import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;

public class BasePlayHelper<P extends BasePlayModel> implements LifecycleOwner {
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private FragmentActivity activity;

    // 将页面的生命周期状态同步到自身，最高同步到 RESUMED
    public void syncLifecycleState() {
        // The field is read once into a local, so the null check and the later calls use the same
        // activity.
        FragmentActivity activity = this.activity;
        if (activity == null) {
            lifecycleRegistry.markState(Lifecycle.State.CREATED);
            return;
        }

        Lifecycle outLifecycle = activity.getLifecycle();
        Lifecycle.State outState = outLifecycle.getCurrentState();
        // Each host state maps to the highest of the three it has reached: RESUMED gives RESUMED,
        // STARTED gives STARTED, and INITIALIZED, CREATED or DESTROYED all give CREATED, so this
        // owner never reports DESTROYED from here.
        if (outState.isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        } else if (outState.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleRegistry.markState(Lifecycle.State.STARTED);
        } else {
            lifecycleRegistry.markState(Lifecycle.State.CREATED);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    private class LifecycleObserver implements android.arch.lifecycle.LifecycleObserver {
        BasePlayHelper playHelper;

        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onAny() {
            playHelper.syncLifecycleState();
        }
    }
}
