/*
 * Supplies a page lifecycle and an active lifecycle for one host fragment. Without Keep-Alive both
 * are the host's own owner; with Keep-Alive each is a lazily built LifecycleRegistry fed from
 * pageState and activeState. An observer on the host turns host events into those two states,
 * except while the page is logically destroyed. That state begins when the host pauses while
 * finishing and ends on the next create, start or resume of a host that is no longer finishing.
 * Page actions follow whichever page owner ownerLiveData last published, and host actions follow
 * the host directly.
 */
package com.lanvenex.video.ui.detail.lifecycle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * 为一页提供的生命周期. 非 Keep-Alive 的情况下直接使用 Host 的生命周期, Keep-Alive 的情况下
 * 提供页面共用的生命周期.
 */
public class OneIxvaRen {

    public final String tag;

    @Nullable
    public LifecycleRegistry ixvaRenRegistry = null;
    @Nullable
    public LifecycleOwner ixvaRenOwner = null;

    /**
     * Publishes the current page owner; its single forever observer rebinds pageActions whenever a
     * different owner is set, and LiveData setValue must run on the main thread.
     */
    private final MutableLiveData<LifecycleOwner> ownerLiveData = new MutableLiveData<>();

    @Nullable
    public LifecycleRegistry activeLifecycleRegistry = null;
    @Nullable
    public LifecycleOwner activeLifecycleOwner = null;

    public final OnePageHost host;

    public boolean logicallyDestroyed = false;

    /**
     * Kept even before any registry exists, so a registry built later starts from it.
     */
    public Lifecycle.State pageState = Lifecycle.State.INITIALIZED;

    public Lifecycle.State activeState = Lifecycle.State.INITIALIZED;

    private final LifecycleActionRegistry pageActions = new LifecycleActionRegistry();

    /**
     * Bound to the host owner for its whole life, so its actions never see logical destruction.
     */
    private final LifecycleActionRegistry hostActions = new LifecycleActionRegistry();

    OneIxvaRen(@NonNull String tag, @NonNull OnePageHost host) {
        this.host = host;
        // Adding the observer replays the host's past events, so a page made for an already
        // resumed host reaches RESUMED at once.
        this.host.getLifecycleOwner().getLifecycle().addObserver(new TheLifecycleEventObserver());
        this.tag = "OneIxvaRen@" + tag;

        ownerLiveData.observeForever(pageActions::setLifecycleOwner);
        hostActions.setLifecycleOwner(host.getLifecycleOwner());
    }

    public void logicallyDestroy() {
        if (logicallyDestroyed) return;
        if (!host.isFinishing()) return;
        TVCommonLog.i(tag, "doLogicallyDestroy: destroying");
        logicallyDestroyed = true;
        // Moving the page registry to DESTROYED dispatches the remaining down events to page
        // actions, while the active lifecycle only falls back to CREATED.
        setPageState(Lifecycle.State.DESTROYED);
        setActiveState(Lifecycle.State.CREATED);
    }

    /**
     * 获取当前页面活跃的 owner 对象, 非 Keep-Alive 时为当前 host 的 owner 对象
     */
    @NonNull
    public LifecycleOwner getActiveLifecycleOwner() {
        if (activeLifecycleOwner == null) {
            if (!host.isKeepAlive()) {
                return host.getLifecycleOwner();
            }
            activeLifecycleOwner = new LifecycleOwner() {
                @NonNull
                @Override
                public Lifecycle getLifecycle() {
                    // Reads the shared fields on each call, builds the registry on first use and
                    // re-applies activeState every time.
                    if (activeLifecycleRegistry == null) {
                        activeLifecycleRegistry = new LifecycleRegistry(activeLifecycleOwner);
                    }
                    activeLifecycleRegistry.setCurrentState(activeState);
                    return activeLifecycleRegistry;
                }
            };
        }
        return activeLifecycleOwner;
    }

    @NonNull
    public LifecycleOwner getIxvaRenOwner() {
        if (ixvaRenOwner == null) {
            // The host owner is published but not cached, so a later switch to Keep-Alive still
            // builds a dedicated owner.
            if (!host.isKeepAlive()) {
                final LifecycleOwner hostOwner = host.getLifecycleOwner();
                if (ownerLiveData.getValue() != hostOwner) {
                    ownerLiveData.setValue(hostOwner);
                }
                return hostOwner;
            }
            ixvaRenOwner = new LifecycleOwner() {
                @NonNull
                @Override
                public Lifecycle getLifecycle() {
                    if (ixvaRenRegistry == null) {
                        ixvaRenRegistry = new LifecycleRegistry(ixvaRenOwner);
                        // DESTROYED ranks below INITIALIZED, so a registry built after logical
                        // destruction stays at INITIALIZED instead of taking pageState.
                        if (pageState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                            ixvaRenRegistry.setCurrentState(pageState);
                        }
                    }
                    return ixvaRenRegistry;
                }
            };
            ownerLiveData.setValue(ixvaRenOwner);
        }
        return ixvaRenOwner;
    }

    public void removePageAction(Lifecycle.Event event, Runnable action) {
        pageActions.removeAction(event, action);
    }

    public void addHostAction(Lifecycle.Event event, Runnable action) {
        hostActions.addActionAndRunIfReached(event, action);
    }

    public void addPageAction(Lifecycle.Event event, Runnable action) {
        // The first page action may find pageActions without an owner and is only queued; the
        // getIxvaRenOwner call below binds an owner, whose catch-up dispatch runs it.
        pageActions.addActionAndRunIfReached(event, action);

        // 确保 page owner 已创建, 并同步给 pageActions
        getIxvaRenOwner();
    }

    public void setActiveState(Lifecycle.State state) {
        // Equal states return early; otherwise the state is stored even without a registry, so
        // lazy creation picks it up.
        if (activeState == state) return;
        activeState = state;
        if (activeLifecycleRegistry != null) {
            activeLifecycleRegistry.setCurrentState(state);
        }
    }

    public void setPageState(Lifecycle.State state) {
        if (pageState == state) return;
        pageState = state;
        if (ixvaRenRegistry != null) {
            ixvaRenRegistry.setCurrentState(state);
        }
    }

    public void restoreFromLogicallyDestroy() {
        if (!logicallyDestroyed) return;
        if (host.isFinishing()) {
            TVCommonLog.i(tag, "tryRestoringLogicallyDestroy: still logically destroyed");
            return;
        }
        TVCommonLog.i(tag, "tryRestoringLogicallyDestroy: restoring");

        logicallyDestroyed = false;
        // The old page registry is dropped for good. A fresh owner and registry are built on the
        // next getIxvaRenOwner.
        ixvaRenRegistry = null;
        ixvaRenOwner = null;
        // Trace: the new registry starts at INITIALIZED, and the host handler's
        // setPageState(CREATED) then dispatches ON_CREATE to page actions again.
        pageState = Lifecycle.State.INITIALIZED;

        if (ownerLiveData.hasActiveObservers()) {
            getIxvaRenOwner();
        }
    }

    private class TheLifecycleEventObserver implements LifecycleEventObserver {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
            switch (event) {
                case ON_CREATE:
                    TVCommonLog.i(tag, "onStateChanged: page created.");
                    // Every up event tries to restore first, so a reused fragment that is no
                    // longer finishing gets a fresh page lifecycle before its state is raised.
                    restoreFromLogicallyDestroy();
                    if (!logicallyDestroyed) {
                        setPageState(Lifecycle.State.CREATED);
                        setActiveState(Lifecycle.State.CREATED);
                    }
                    break;
                case ON_START:
                    TVCommonLog.i(tag, "onStateChanged: page started.");
                    restoreFromLogicallyDestroy();
                    if (!logicallyDestroyed) {
                        setPageState(Lifecycle.State.STARTED);
                        setActiveState(Lifecycle.State.STARTED);
                    }
                    break;
                case ON_RESUME:
                    TVCommonLog.i(tag, "onStateChanged: page resumed.");
                    restoreFromLogicallyDestroy();
                    if (!logicallyDestroyed) {
                        setPageState(Lifecycle.State.RESUMED);
                        setActiveState(Lifecycle.State.RESUMED);
                    }
                    break;
                case ON_PAUSE:
                    TVCommonLog.i(tag, "onStateChanged: page paused.");
                    // A finishing host is logically destroyed here, so the page goes to DESTROYED,
                    // the active lifecycle to CREATED, and the following stop and destroy events
                    // are ignored.
                    if (host.isFinishing()) {
                        logicallyDestroy();
                    }
                    if (!logicallyDestroyed) {
                        setPageState(Lifecycle.State.STARTED);
                        setActiveState(Lifecycle.State.STARTED);
                    }
                    break;
                case ON_STOP:
                    TVCommonLog.i(tag, "onStateChanged: page stopped.");
                    if (!logicallyDestroyed) {
                        setPageState(Lifecycle.State.CREATED);
                        setActiveState(Lifecycle.State.CREATED);
                    }
                    break;
                case ON_DESTROY:
                    TVCommonLog.i(tag, "onStateChanged: page destroyed.");
                    if (!logicallyDestroyed) {
                        setPageState(Lifecycle.State.DESTROYED);
                        setActiveState(Lifecycle.State.DESTROYED);
                    }
                    break;
            }
        }
    }
}
