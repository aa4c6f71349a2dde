/*
 * Keeps a set of callbacks for each fragment lifecycle event and runs them when the matching
 * observer method is called. Registration, removal and snapshot all lock on the dispatcher. Each
 * event method gets its list from snapshot under that lock and invokes the callbacks only after
 * the lock is released, so callbacks never run while it is held.
 */
package com.tencent.qqlivetv.modules.ott.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.collection.ArraySet;

class FragmentLifecycleDispatcher implements FragmentLifecycleObserver {
    /**
     * Map from event to its callbacks, filled lazily and guarded by this dispatcher's monitor, so
     * touch it only inside synchronized (this).
     */
    private Map<FragmentEvent, Set<LifecycleCallback>> listeners = new HashMap<>(8);

    /**
     * Not synchronized itself, so callers must hold the lock. An unseen event gets an empty set
     * stored, so even remove or snapshot on that event adds a map entry.
     */
    private Set<LifecycleCallback> listenersFor(FragmentEvent event) {
        Set<LifecycleCallback> observers = listeners.get(event);
        if (observers == null) {
            observers = new ArraySet<LifecycleCallback>();
            listeners.put(event, observers);
        }
        return observers;
    }

    @Override
    public void onDestroyView() {
        List<LifecycleCallback> callbacks = snapshot(FragmentEvent.DESTROY_VIEW);
        for (LifecycleCallback callback : callbacks) {
            callback.onLifecycleEvent();
        }
    }

    /**
     * Set semantics: adding a callback already registered for the event returns false, and it
     * still fires once per event.
     */
    public boolean addListener(FragmentEvent event, LifecycleCallback cb) {
        synchronized (this) {
            return listenersFor(event).add(cb);
        }
    }

    List<LifecycleCallback> snapshot(FragmentEvent event) {
        synchronized (this) {
            return ThreadUtils2.copyToList(listenersFor(event));
        }
    }

    public boolean removeListener(FragmentEvent event, LifecycleCallback cb) {
        synchronized (this) {
            return listenersFor(event).remove(cb);
        }
    }

    @Override
    public void onDestroy() {
        List<LifecycleCallback> callbacks = snapshot(FragmentEvent.DESTROY);
        for (LifecycleCallback callback : callbacks) {
            callback.onLifecycleEvent();
        }

    }

    @Override
    public void onPause() {
        List<LifecycleCallback> callbacks = snapshot(FragmentEvent.PAUSE);
        for (LifecycleCallback cb : callbacks) {
            cb.onLifecycleEvent();
        }
    }

    @Override
    public void onResume() {
        List<LifecycleCallback> callbacks = snapshot(FragmentEvent.RESUME);
        for (LifecycleCallback cb : callbacks) {
            cb.onLifecycleEvent();
        }
    }

    @Override
    public void onStart() {
        List<LifecycleCallback> callbacks = snapshot(FragmentEvent.START);
        for (LifecycleCallback callback : callbacks) {
            callback.onLifecycleEvent();
        }
    }

    @Override
    public void onStop() {
        List<LifecycleCallback> callbacks = snapshot(FragmentEvent.STOP);
        for (LifecycleCallback callback : callbacks) {
            callback.onLifecycleEvent();
        }
    }
}
