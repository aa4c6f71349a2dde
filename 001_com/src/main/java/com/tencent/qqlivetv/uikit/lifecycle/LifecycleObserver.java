package com.tencent.qqlivetv.uikit.lifecycle;

import java.util.Set;

/**
 * A lifecycle observer that names the event types it wants; it hears only those.
 */
public interface LifecycleObserver extends TvLifecycleObserver {
    void collectObservedEvents(Set<TVLifecycle.EventType> set);
}
