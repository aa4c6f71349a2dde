package com.tencent.qqlivetv.uikit.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The TV lifecycle of one owner. It follows the owner's Android lifecycle when one is given
 * (create, start, resume, pause, stop, destroy), adds SHOWED above RESUMED for an owner that is
 * shown, and passes on the other TV events (scrolling, activity result, window focus ...) that
 * the owner dispatches.
 */
public class TVLifecycleRegistry extends TVLifecycle {
    private final WeakReference<TVLifecycleOwner> ownerRef;
    private final CopyOnWriteArrayList<TvLifecycleObserver> observers = new CopyOnWriteArrayList<>();
    private State state = State.INITIALIZED;

    public TVLifecycleRegistry(TVLifecycleOwner owner, Lifecycle lifecycle) {
        this.ownerRef = new WeakReference<>(owner);
        if (lifecycle != null) {
            lifecycle.addObserver((LifecycleEventObserver) (source, event) -> onAndroidEvent(event));
        }
    }

    private void onAndroidEvent(Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                dispatch(EventType.ON_CREATE);
                break;
            case ON_START:
                dispatch(EventType.ON_START);
                break;
            case ON_RESUME:
                dispatch(EventType.ON_RESUME);
                TVLifecycleOwner owner = ownerRef.get();
                if (owner != null && owner.isShow()) {
                    dispatch(EventType.ON_SHOW);
                }
                break;
            case ON_PAUSE:
                if (state == State.SHOWED) {
                    dispatch(EventType.ON_HIDE);
                }
                dispatch(EventType.ON_PAUSE);
                break;
            case ON_STOP:
                dispatch(EventType.ON_STOP);
                break;
            case ON_DESTROY:
                dispatch(EventType.ON_DESTROY);
                break;
            default:
                break;
        }
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /**
     * Unless the observer ignores adding states, it first hears the events from INITIALIZED up to
     * the current state. Adding an observer twice does nothing.
     */
    @Override
    public void addObserver(TvLifecycleObserver observer) {
        if (observer == null || !observers.addIfAbsent(observer)) {
            return;
        }
        if (observer.isIgnoreAddingStates()) {
            return;
        }
        State reached = State.INITIALIZED;
        while (reached.compareTo(state) < 0 && observers.contains(observer)) {
            EventType type = upEvent(reached);
            Callback2 callback = Callback2.obtain();
            callback.setType(type);
            observer.onStateChanged(ownerRef.get(), callback);
            Callback2.recycle(callback);
            reached = stateAfter(type, reached);
        }
    }

    @Override
    public void removeObserver(TvLifecycleObserver observer) {
        observers.remove(observer);
    }

    public void clearObservers() {
        observers.clear();
    }

    /**
     * Moves the state as the event says, then tells every observer. An observer removed while
     * the event goes round is not told.
     */
    public void dispatchEvent(Callback2 callback) {
        state = stateAfter(callback.getType(), state);
        TVLifecycleOwner owner = ownerRef.get();
        for (TvLifecycleObserver observer : observers) {
            if (observers.contains(observer)) {
                observer.onStateChanged(owner, callback);
            }
        }
    }

    private void dispatch(EventType type) {
        Callback2 callback = Callback2.obtain();
        callback.setType(type);
        dispatchEvent(callback);
        Callback2.recycle(callback);
    }

    /**
     * Steps to the given state one event at a time, dispatching each event on the way. From
     * DESTROYED the registry goes back to INITIALIZED without an event.
     */
    public void moveToState(State target) {
        while (state != target) {
            if (state == State.DESTROYED) {
                state = State.INITIALIZED;
            } else if (target.compareTo(state) > 0) {
                dispatch(upEvent(state));
            } else {
                dispatch(downEvent(state));
            }
        }
    }

    public void setCurrentState(State target) {
        moveToState(target);
    }

    private static EventType upEvent(State from) {
        switch (from) {
            case INITIALIZED:
                return EventType.ON_CREATE;
            case CREATED:
                return EventType.ON_START;
            case STARTED:
                return EventType.ON_RESUME;
            default:
                return EventType.ON_SHOW;
        }
    }

    private static EventType downEvent(State from) {
        switch (from) {
            case SHOWED:
                return EventType.ON_HIDE;
            case RESUMED:
                return EventType.ON_PAUSE;
            case STARTED:
                return EventType.ON_STOP;
            default:
                return EventType.ON_DESTROY;
        }
    }

    private static State stateAfter(EventType type, State current) {
        switch (type) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
            case ON_HIDE:
                return State.RESUMED;
            case ON_SHOW:
                return State.SHOWED;
            case ON_DESTROY:
                return State.DESTROYED;
            default:
                return current;
        }
    }
}
