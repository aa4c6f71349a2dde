/*
 * Fans fragment lifecycle callbacks out to listeners registered per ActivityEvent. Registration,
 * removal and lookup share one lock on the instance and a map from each event to a lazily created
 * ArraySet. Each on* method takes the event's listener list under the lock, then calls every
 * callback after releasing it, so a callback runs without holding the lock. onDestroy notifies the
 * DESTROY listeners and then drops every registration for all events.
 */
package com.tencent.qqlivetv.modules.ott.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ActivityEventDispatcher implements FragmentLifecycleObserver {
    private Map<ActivityEvent, Set<LifecycleCallback>> listenersByEvent = new HashMap<>(8);

    /**
     * Callers must hold the lock. Even a lookup or removal for an event that was never registered
     * leaves an empty set in the map.
     */
    private Set<LifecycleCallback> getOrCreateListeners(ActivityEvent event) {
        Set<LifecycleCallback> set = listenersByEvent.get(event);
        if (set == null) {
            set = new androidx.collection.ArraySet<>();
            listenersByEvent.put(event, set);
        }
        return set;
    }

    public boolean addListener(ActivityEvent event, LifecycleCallback callback) {
        synchronized (this) {
            return getOrCreateListeners(event).add(callback);
        }
    }

    List<LifecycleCallback> getListeners(ActivityEvent event) {
        synchronized (this) {
            return ThreadUtils2.copyToList(getOrCreateListeners(event));
        }
    }

    public boolean removeListener(ActivityEvent event, LifecycleCallback callback) {
        synchronized (this) {
            return getOrCreateListeners(event).remove(callback);

        }
    }

    @Override
    public void onDestroy() {
        List<LifecycleCallback> list = getListeners(ActivityEvent.DESTROY);
        for (LifecycleCallback callback : list) {
            callback.onLifecycleEvent();
        }
        // Cleared only after the DESTROY callbacks have run, so they still see their own
        // registrations; listeners added during those callbacks are dropped as well.
        synchronized (this) {
            listenersByEvent.clear();
        }
    }

    @Override
    public void onPause() {
        List<LifecycleCallback> list = getListeners(ActivityEvent.PAUSE);
        for (LifecycleCallback callback : list) {
            callback.onLifecycleEvent();
        }
    }

    @Override
    public void onResume() {
        List<LifecycleCallback> list = getListeners(ActivityEvent.RESUME);
        for (LifecycleCallback callback : list) {
            callback.onLifecycleEvent();
        }
    }

    @Override
    public void onStart() {
        List<LifecycleCallback> list = getListeners(ActivityEvent.START);
        for (LifecycleCallback callback : list) {
            callback.onLifecycleEvent();
        }
    }

    @Override
    public void onStop() {
        List<LifecycleCallback> list = getListeners(ActivityEvent.STOP);
        for (LifecycleCallback callback : list) {
            callback.onLifecycleEvent();
        }
    }

    @Override
    public void onDestroyView() {
        //do nothing
    }
}
