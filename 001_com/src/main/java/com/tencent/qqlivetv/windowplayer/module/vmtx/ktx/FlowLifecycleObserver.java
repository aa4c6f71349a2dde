/*
 * Lifecycle observer that keeps an n_2 value, a lifecycle and a target state. On each state change
 * it hands these three, plus the event source and event, to
 * FlowOnLifecycleKt$flowOnLifecycle$1.emitStateTo.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.ktx;

import com.tencent.qqlivetv.uikit.lifecycle.IgnoreStateRule;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;

import kotlinx.coroutines.channels.n_2;

/**
 * 将生命周期状态变化转发给 flowOnLifecycle 的生产者
 */
public final class FlowLifecycleObserver implements TvLifecycleObserver {

    public final n_2 scope;

    public final TVLifecycle lifecycle;

    public final TVLifecycle.State targetState;

    public FlowLifecycleObserver(n_2 scope, TVLifecycle lifecycle, TVLifecycle.State targetState) {
        this.scope = scope;
        this.lifecycle = lifecycle;
        this.targetState = targetState;
    }

    @Override
    public boolean isIgnoreAddingStates() {
        // IgnoreStateRule decides, for this instance, whether states delivered while the observer
        // is being added are skipped.
        return IgnoreStateRule.isIgnoreAddingStates(this);
    }

    @Override
    public final void onStateChanged(TVLifecycleOwner source, TVLifecycle.Callback2 event) {
        FlowOnLifecycleKt$flowOnLifecycle$1.emitStateTo(scope, lifecycle, targetState, source, event);
    }

}
