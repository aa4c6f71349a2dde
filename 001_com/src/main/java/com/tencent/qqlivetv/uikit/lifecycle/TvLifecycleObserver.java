package com.tencent.qqlivetv.uikit.lifecycle;

/**
 * Receives the events of a {@link TVLifecycle} it was added to.
 */
public interface TvLifecycleObserver {
    /**
     * When false, an observer added to a lifecycle first receives the events that bring it up to
     * the lifecycle's current state; when true it only hears later events.
     */
    default boolean isIgnoreAddingStates() {
        return IgnoreStateRule.isIgnoreAddingStates(this);
    }

    void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 callback);
}
