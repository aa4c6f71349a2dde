/*
 * Keeps lists of Runnables per lifecycle event and runs them when the owner it currently observes
 * dispatches that event. addActionAndRunIfReached handles the first action by hooking the observer
 * up and letting the lifecycle's catch-up dispatch run it, and handles later actions by checking
 * the current state directly. Once observing has started, setLifecycleOwner moves the observer
 * between owners, and onStateChanged runs a snapshot of the matching list.
 */
package com.lanvenex.video.ui.detail.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类似 {@link androidx.lifecycle.LifecycleRegistry}. 可以添加多个不同生命周期节点的回调
 */
class LifecycleActionRegistry implements LifecycleEventObserver {

    /**
     * Actions per event in registration order; the same Runnable may appear twice and then runs
     * twice.
     */
    private final Map<Lifecycle.Event, List<Runnable>> actions = new HashMap<>();

    private LifecycleOwner lifecycleOwner;

    /**
     * Set by the first add and never cleared; it decides whether setLifecycleOwner moves the
     * observer to a new owner.
     */
    private boolean observing = false;

    LifecycleActionRegistry() {
        this(null);
    }

    LifecycleActionRegistry(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    private void addAction(Lifecycle.Event event, Runnable action) {
        List<Runnable> actionList = actions.get(event);
        if (actionList == null) {
            actionList = new ArrayList<>();
            actions.put(event, actionList);
        }
        actionList.add(action);
    }

    /**
     * Returns true only on the first call. Adding an observer makes the lifecycle replay events up
     * to its current state, so the caller must not also run the action itself; with no owner yet,
     * registration waits for setLifecycleOwner.
     */
    private boolean startObserving() {
        if (observing) {
            return false;
        }
        observing = true;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
        return true;
    }

    public void removeAction(Lifecycle.Event event, Runnable action){
        List<Runnable> actionList = actions.get(event);
        if(actionList == null) return;
        // Removes one matching entry; an action that was never added is ignored.
        actionList.remove(action);
    }

    /**
     * 添加或者执行某个生命周期节点的回调
     * 添加回调时, 如果当前的生命周期已经达到指定事件, 则直接执行。
     * @param event 只有 ON_CREATE, ON_START, ON_RESUME 三种会立即执行
     */
    void addActionAndRunIfReached(Lifecycle.Event event, Runnable action) {
        addAction(event, action);
        if (startObserving()) return;
        if (lifecycleOwner == null) return;
        final Lifecycle.State currentState = lifecycleOwner.getLifecycle().getCurrentState();
        // Later actions miss the replay, so they run here if the owner has already passed the
        // event: an ON_START action added while the owner is RESUMED runs at once, while ON_PAUSE,
        // ON_STOP and ON_DESTROY actions only wait for dispatch.
        switch (event) {
            case ON_CREATE:
                if (currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    action.run();
                }
                break;
            case ON_START:
                if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    action.run();
                }
                break;
            case ON_RESUME:
                if (currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    action.run();
                }
                break;
        }
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (this.lifecycleOwner == lifecycleOwner) {
            return;
        }
        if (this.lifecycleOwner != null && observing) {
            this.lifecycleOwner.getLifecycle().removeObserver(this);
        }
        this.lifecycleOwner = lifecycleOwner;
        // Adding to the new owner replays its events, so ON_CREATE, ON_START and ON_RESUME actions
        // run again if it has reached them.
        if (this.lifecycleOwner != null && observing) {
            this.lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        List<Runnable> actionList = actions.get(event);
        if (actionList == null) return;
        // 用副本防止在回调里面, actionList被修改 crash
        List<Runnable> listCopy = new ArrayList<>(actionList);
        // Actions removed during this loop still run this round; actions added during it do not.
        for (Runnable runnable : listCopy) {
            runnable.run();
        }
    }
}
