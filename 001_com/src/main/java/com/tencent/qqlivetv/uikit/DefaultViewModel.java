package com.tencent.qqlivetv.uikit;

import com.tencent.qqlivetv.uikit.lifecycle.LifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.ObserverAdapter;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import storage2.TraceLogger;

import java.util.Set;

/**
 * By default the model observes only ON_DESTROY, which it uses to detach itself automatically.
 */
public abstract class DefaultViewModel implements LifecycleObserver {
    private ObserverAdapter observer = new ObserverAdapter(this);
    private boolean attached = false;
    private boolean reattachable;
    private boolean ignoreAddingStates = true;


    @Override
    public boolean isIgnoreAddingStates() {
        return ignoreAddingStates;
    }

    /**
     * Fixed order: onPreBind, attachObserver, onPostBind. Subclasses customize binding only
     * through these hooks.
     */
    public final void bind(TVLifecycleOwner lifecycleOwner) {
        TraceLogger.logMessage("VM bind");
        onPreBind(lifecycleOwner);
        attachObserver(lifecycleOwner);
        onPostBind(lifecycleOwner);
        TraceLogger.clearLog();
    }

    public boolean isAttached() {
        return attached;
    }

    @Override
    public final void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        // On ON_DESTROY the event reaches onEvent first. Only then is the observer detached, and
        // only while still attached, so a repeated destroy removes nothing twice.
        switch (callback.getType()) {
            case ON_DESTROY:
                onEvent(owner, callback);
                if (isAttached()) {
                    detachObserver(owner);
                }
                break;
            default:
                onEvent(owner, callback);
                break;
        }
    }

    /**
     * attached becomes true even when the owner is null or observation is disabled. It tracks
     * binding, not registration.
     */
    protected void attachObserver(TVLifecycleOwner owner) {
        if (shouldObserveLifecycle() && owner != null) {
            owner.getTVLifecycle().addObserver(this.observer);
        }
        attached = true;
    }

    protected void detachObserver(TVLifecycleOwner owner) {
        // Cleared before removal, so it is false even when nothing gets removed.
        this.attached = false;
        if (shouldObserveLifecycle() && owner != null) {
            owner.getTVLifecycle().removeObserver(this.observer);
        }
    }

    public void setIgnoreAddingStates(boolean ignore) {
        this.ignoreAddingStates = ignore;
    }

    public void setReattachable(boolean reattachable) {
        this.reattachable = reattachable;
    }

    public final void unbind(TVLifecycleOwner lifecycleOwner) {
        TraceLogger.logMessage("VM unbind");
        onPreUnbind(lifecycleOwner);
        detachObserver(lifecycleOwner);
        onPostUnbind(lifecycleOwner);
        TraceLogger.clearLog();
    }

    /**
     * 根据需要响应的事件，在容器中加入对应内容。
     *
     * @param set 容器
     */
    @Override
    public void collectObservedEvents(Set<TVLifecycle.EventType> set) {
        // Overrides should keep ON_DESTROY in the set, because the automatic detach in
        // onStateChanged runs only on that event.
        set.add(TVLifecycle.EventType.ON_DESTROY);
    }

    /**
     * Returning false skips adding and removing the observer, while the attached flag still
     * toggles.
     */
    protected boolean shouldObserveLifecycle() {
        return true;
    }

    protected void onPostBind(TVLifecycleOwner lifecycleOwner) {
    }

    protected void onPostUnbind(TVLifecycleOwner lifecycleOwner) {
    }

    protected void onPreBind(TVLifecycleOwner lifecycleOwner) {
    }

    protected void onPreUnbind(TVLifecycleOwner lifecycleOwner) {
    }

    public void onEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
    }
}
