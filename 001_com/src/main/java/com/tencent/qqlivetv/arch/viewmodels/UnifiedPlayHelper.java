/*
 * Gives play-related objects a lifecycle that mirrors the host activity. syncLifecycleState reads
 * the activity's current state and marks the registry RESUMED, STARTED or CREATED, and
 * getLifecycle hands that registry to observers. The inner observer forwards every lifecycle event
 * to syncLifecycleState through its helper field.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;

import playmodel.PlayModel;

/**
 * 让播放相关对象的生命周期跟随所在页面的 activity
 * **/
public class UnifiedPlayHelper<P extends PlayModel> implements LifecycleOwner {
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private FragmentActivity activity;

    // 任意生命周期事件时同步状态
    private class LifecycleObserver implements android.arch.lifecycle.LifecycleObserver {
        /**
         * Helper that is re-synced on every event this observer receives.
         */
        UnifiedPlayHelper helper;
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onAny() {
            helper.syncLifecycleState();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Collapses the activity state to three levels. At least RESUMED gives RESUMED, and at least
     * STARTED gives STARTED. Anything lower, including INITIALIZED and DESTROYED, gives CREATED.
     * With no activity the helper stays at CREATED.
     */
    public void syncLifecycleState() {
        if (activity == null) {
            lifecycleRegistry.markState(Lifecycle.State.CREATED);
            return;
        }
        Lifecycle.State state = activity.getLifecycle().getCurrentState();
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        } else if (state.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleRegistry.markState(Lifecycle.State.STARTED);
        } else {
            lifecycleRegistry.markState(Lifecycle.State.CREATED);
        }
    }

}
