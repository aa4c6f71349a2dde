/*
 * Base view model that follows a TVLifecycleOwner. bind runs a fixed chain of hooks and registers
 * one ObserverAdapter with the owner's lifecycle, and unbind runs the mirror chain and removes it.
 * Events passed to onStateChanged fan out to five event hooks in a set order, and on ON_DESTROY
 * the adapter is also removed. The attached flag is shared by attach, detach and that destroy
 * path. collectObservedEvents gathers the event types wanted and always includes ON_DESTROY.
 */
package com.tencent.qqlivetv.uikit;

import com.tencent.qqlivetv.uikit.lifecycle.LifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.ObserverAdapter;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import storage2.TraceLogger;

import java.util.Set;

public abstract class DefaultViewModel implements LifecycleObserver {
    /**
     * One adapter per instance, never reassigned, so the object attachObserver adds is the same
     * one detachObserver removes; the lifecycle holds the adapter, not this model.
     */
    private ObserverAdapter observer = new ObserverAdapter(this);
    /**
     * Set by attachObserver and cleared by detachObserver; onStateChanged checks it before
     * removing the adapter on destroy.
     */
    private boolean attached = false;
    private boolean reattachable;
    private boolean ignoreAddingStates = true;


    @Override
    public boolean isIgnoreAddingStates() {
        return ignoreAddingStates;
    }

    /**
     * Fixed order: onLifecycleCreated, attachObserver, onLifecycleAttached, onLifecycleStarted,
     * then the bind hooks (onBind, onAttachLifecycle, onLifecycleStart). Subclasses customize
     * binding only through these hooks.
     */
    public final void bind(TVLifecycleOwner lifecycleOwner) {
        TraceLogger.logMessage("VM bind");
        onLifecycleCreated(lifecycleOwner);
        // The adapter is registered only after onLifecycleCreated, so that hook runs before any
        // event can reach this model through the adapter.
        attachObserver(lifecycleOwner);
        onLifecycleAttached(lifecycleOwner);
        onLifecycleStarted(lifecycleOwner);
        onBind(lifecycleOwner);
        onAttachLifecycle(lifecycleOwner);
        onLifecycleStart(lifecycleOwner);
        TraceLogger.clearLog();
    }

    public boolean isAttached() {
        return attached;
    }

    @Override
    public final void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        switch (callback.getType()) {
            case ON_DESTROY:
                dispatchEvent(owner, callback);
                if (isAttached()) {
                    detachObserver(owner);
                }
                break;
            default:
                dispatchEvent(owner, callback);
                break;
        }
    }

    /**
     * Every event reaches all five hooks in this fixed order, so overriding any one of them is
     * enough to receive it.
     */
    private void dispatchEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        onEvent(owner, callback);
        onTvLifecycleEvent(owner, callback);
        onLifecycleEvent(owner, callback);
        onBindLifecycle(owner, callback);
        onOwnerEvent(owner, callback);
    }

    /**
     * With shouldObserveLifecycle false or a null owner nothing is registered, but the model still
     * counts as attached.
     */
    protected void attachObserver(TVLifecycleOwner owner) {
        if (shouldObserveLifecycle() && owner != null) {
            observer.refresh();
            owner.getTVLifecycle().addObserver(this.observer);
        }
        attached = true;
    }

    protected void detachObserver(TVLifecycleOwner owner) {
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

    /**
     * The mirror of bind: the unbind hooks (onUnbind, onDetachLifecycle, onLifecycleStop),
     * onLifecycleStopped, detachObserver, onLifecycleDetached, onLifecycleResumed.
     */
    public final void unbind(TVLifecycleOwner lifecycleOwner) {
        TraceLogger.logMessage("VM unbind");
        onUnbind(lifecycleOwner);
        onDetachLifecycle(lifecycleOwner);
        onLifecycleStop(lifecycleOwner);
        onLifecycleStopped(lifecycleOwner);
        // Detaching comes after the stop hooks and before onLifecycleDetached, so that hook runs
        // with the adapter already removed.
        detachObserver(lifecycleOwner);
        onLifecycleDetached(lifecycleOwner);
        onLifecycleResumed(lifecycleOwner);
        TraceLogger.clearLog();
    }

    /**
     * 根据需要响应的事件，在容器中加入对应内容。
     *
     * @param set 容器
     */
    @Override
    public void collectObservedEvents(Set<TVLifecycle.EventType> set) {
        // ON_DESTROY is always requested, whatever the hooks add, so the destroy case in
        // onStateChanged can detach the adapter; because this is a Set, repeated adds of it are
        // ignored.
        set.add(TVLifecycle.EventType.ON_DESTROY);
        collectLifecycleEvents(set);
        addLifecycleEvents(set);
        collectEventTypes(set);
        collectEvents(set);
        collectLifecycleEventTypes(set);
        onLifecycleEvents(set);
    }

    // The same step as collectObservedEvents, under the names some view models use.

    public void collectLifecycleEvents(Set<TVLifecycle.EventType> set) {
    }

    public void addLifecycleEvents(Set<TVLifecycle.EventType> set) {
    }

    public void collectEventTypes(Set<TVLifecycle.EventType> set) {
    }

    public void collectEvents(Set<TVLifecycle.EventType> set) {
    }

    public void collectLifecycleEventTypes(Set<TVLifecycle.EventType> set) {
    }

    public void onLifecycleEvents(Set<TVLifecycle.EventType> set) {
    }

    /**
     * Returning false makes both attachObserver and detachObserver skip the owner's lifecycle, so
     * this model never gives it an adapter.
     */
    protected boolean shouldObserveLifecycle() {
        return true;
    }

    // Bind steps, in the order bind calls them.

    protected void onLifecycleCreated(TVLifecycleOwner lifecycleOwner) {
    }

    protected void onLifecycleAttached(TVLifecycleOwner lifecycleOwner) {
    }

    protected void onLifecycleStarted(TVLifecycleOwner lifecycleOwner) {
    }

    protected void onBind(TVLifecycleOwner lifecycleOwner) {
        // The default forwards to the no-argument onBind; an override that skips super leaves that
        // hook uncalled.
        onBind();
    }

    /**
     * The bind step for models that need not know the owner.
     */
    protected void onBind() {
    }

    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
    }

    protected void onLifecycleStart(TVLifecycleOwner lifecycleOwner) {
    }

    // Unbind steps, in the order unbind calls them.

    protected void onUnbind(TVLifecycleOwner lifecycleOwner) {
        // As with onBind, overriding this without calling super skips the no-argument onUnbind.
        onUnbind();
    }

    /**
     * The unbind step for models that need not know the owner.
     */
    protected void onUnbind() {
    }

    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
    }

    protected void onLifecycleStop(TVLifecycleOwner lifecycleOwner) {
    }

    protected void onLifecycleStopped(TVLifecycleOwner lifecycleOwner) {
    }

    protected void onLifecycleDetached(TVLifecycleOwner lifecycleOwner) {
    }

    protected void onLifecycleResumed(TVLifecycleOwner lifecycleOwner) {
    }

    // Events of the owner's lifecycle; each of these is called for every observed event.

    public void onEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
    }

    public void onTvLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
    }

    public void onLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
    }

    public void onBindLifecycle(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
    }

    public void onOwnerEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
    }
}
