/*
 * Android view model that observes a TV lifecycle owner and turns each lifecycle event into a call
 * to a matching empty hook that subclasses override. collectEventTypes names all eight event types
 * it handles, and onStateChanged maps each one to its hook while ignoring any other type. The
 * owner is held only through a weak reference set by setOwner. isOwnerResumed reads it to check
 * whether the owner's current state is at least RESUMED.
 */
package app.lifecycle;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleEventObserver;

import java.lang.ref.WeakReference;
import java.util.Set;

public class LifecycleViewModel extends AndroidViewModel implements TvLifecycleEventObserver {
    /**
     * Weak so this model does not keep the owner alive. It stays null until setOwner is called.
     */
    private WeakReference<TVLifecycleOwner> owner;

    public LifecycleViewModel(Application application) {
        super(application);
    }

    public WeakReference<TVLifecycleOwner> getOwner() {
        return owner;
    }

    public boolean isOwnerResumed() {
        // Gives false when no owner was set or the owner has already been garbage collected.
        TVLifecycleOwner o = getOwner() == null ? null : getOwner().get();
        return o != null && o.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED);
    }

    @Override
    public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
        switch (event.getEventType()) {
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
        }
    }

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

    public void setOwner(TVLifecycleOwner owner) {
        this.owner = new WeakReference<>(owner);
    }

    /**
     * Adds the same eight types that onStateChanged switches on, so each requested event reaches a
     * hook.
     */
    public void collectEventTypes(Set<TVLifecycle.EventType> set) {
        set.add(TVLifecycle.EventType.ON_CREATE);
        set.add(TVLifecycle.EventType.ON_START);
        set.add(TVLifecycle.EventType.ON_RESUME);
        set.add(TVLifecycle.EventType.ON_PAUSE);
        set.add(TVLifecycle.EventType.ON_STOP);
        set.add(TVLifecycle.EventType.ON_DESTROY);
        set.add(TVLifecycle.EventType.ON_SHOW);
        set.add(TVLifecycle.EventType.ON_HIDE);
    }

    @Override
    public boolean isIgnoreAddingStates() {
        return true;
    }
}
