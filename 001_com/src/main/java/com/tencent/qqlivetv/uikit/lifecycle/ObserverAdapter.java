package com.tencent.qqlivetv.uikit.lifecycle;

import java.util.EnumSet;
import java.util.Set;

/**
 * Adds a {@link LifecycleObserver} to a lifecycle, passing on only the event types it collects.
 * The types are collected again each time the adapter is refreshed (when it is added).
 */
public class ObserverAdapter implements TvLifecycleObserver {
    private final LifecycleObserver observer;
    private final Set<TVLifecycle.EventType> eventTypes = EnumSet.noneOf(TVLifecycle.EventType.class);
    private boolean collected;

    public ObserverAdapter(LifecycleObserver observer) {
        this.observer = observer;
    }

    /**
     * Collects the observed event types again.
     */
    public void refresh() {
        eventTypes.clear();
        observer.collectObservedEvents(eventTypes);
        collected = true;
    }

    @Override
    public boolean isIgnoreAddingStates() {
        return observer.isIgnoreAddingStates();
    }

    @Override
    public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        if (!collected) {
            refresh();
        }
        if (eventTypes.contains(callback.getType())) {
            observer.onStateChanged(owner, callback);
        }
    }
}
