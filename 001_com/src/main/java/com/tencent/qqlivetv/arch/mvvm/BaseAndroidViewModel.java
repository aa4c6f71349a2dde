/*
 * Base view model that observes a TV lifecycle owner. It registers eight event types, and
 * onStateChanged sends each incoming event to an empty hook that subclasses can override, such as
 * onResume or onHide. The owner is held only through a weak reference set by setOwner, so the view
 * model does not keep it reachable. Subclasses override only the hooks they need.
 */
package com.tencent.qqlivetv.arch.mvvm;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.Set;

public class BaseAndroidViewModel extends AndroidViewModel implements LifecycleObserver {
    /**
     * Null until setOwner is called, and getOwner returns it as is. Callers must check both the
     * reference and what it points to.
     */
    private WeakReference<TVLifecycleOwner> ownerRef;

    public BaseAndroidViewModel(Application application) {
        super(application);
    }

    public void setOwner(TVLifecycleOwner owner) {
        ownerRef = new WeakReference<>(owner);
    }

    public WeakReference<TVLifecycleOwner> getOwner() {
        return ownerRef;
    }

    /**
     * Dispatches each lifecycle event to the matching hook method.
     *
     * @param owner host
     * @param state event
     */
    @Override
    public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 state) {
        // Only the eight event types registered in collectObservedEvents get a hook; any other
        // type falls to the default and does nothing.
        switch (state.getEventType()) {
            case ON_CREATE:
                onCreate();
                break;
            case ON_START:
                onStart();
                break;
            case ON_RESUME:
                onResume();
                break;
            case ON_PAUSE:
                onPause();
                break;
            case ON_STOP:
                onStop();
                break;
            case ON_DESTROY:
                onDestroy();
                break;
            case ON_SHOW:
                onShow();
                break;
            case ON_HIDE:
                onHide();
                break;
            default:
                break;
        }
    }

    /**
     * Adds to the caller's set the same eight types that onStateChanged handles. A type added here
     * without a matching case there would reach the default and be dropped.
     */
    @Override
    public void collectObservedEvents(Set<TVLifecycle.EventType> eventTypes) {
        eventTypes.add(TVLifecycle.EventType.ON_CREATE);
        eventTypes.add(TVLifecycle.EventType.ON_START);
        eventTypes.add(TVLifecycle.EventType.ON_RESUME);
        eventTypes.add(TVLifecycle.EventType.ON_PAUSE);
        eventTypes.add(TVLifecycle.EventType.ON_STOP);
        eventTypes.add(TVLifecycle.EventType.ON_DESTROY);
        eventTypes.add(TVLifecycle.EventType.ON_SHOW);
        eventTypes.add(TVLifecycle.EventType.ON_HIDE);
    }

    @Override
    public boolean isIgnoreAddingStates() {
        return true;
    }

    /**
     * Every hook is empty, so a subclass that overrides one need not call super.
     */
    public void onCreate() {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onShow() {

    }

    public void onHide() {

    }
}
