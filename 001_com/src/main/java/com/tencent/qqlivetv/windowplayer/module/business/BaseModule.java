/*
 * Base for player modules that gives each module its own event dispatcher, view-model store, scope
 * holder and an AndroidX lifecycle. That lifecycle follows both the module's alive flag and the
 * hosting FragmentActivity. onEnter rebuilds subscriptions through the registerEventListeners
 * hook, runs the parent enter, attaches the dispatcher to the event bus and starts observing the
 * current activity. onExit detaches from the activity and empties the view-scope store.
 * updateLifecycleState recomputes the lifecycle after every activity event, enter and exit; the
 * dispatcher, store and scope holder are created lazily on first use.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwnerRefs;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer.SyncEventResult;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import app.keys.EventBus2;
import app.keys.MediaEvent;

import app.config2.AbstractPlayPresenter;
import app.config2.PlayerEventDispatcher;
import app.config2.PlayerEventDispatcher.PlayerHost;
import app.config2.ScopeHolder;
import app.config2.ViewScopeStore;
import app.config2.ViewScopeStore.ViewStoreHost;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import java.lang.ref.WeakReference;

public abstract class BaseModule extends BaseDataPlayerPresenter
        implements PlayerHost, ViewStoreHost, TVLifecycleOwner {

    /**
     * Forwards four activity events to the overridable hooks. Each hook runs before
     * updateLifecycleState, so inside onPaused the module's own registry still holds its previous
     * state, such as RESUMED.
     */
    private class ActivityLifecycleObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            BaseModule.this.onPaused();
            updateLifecycleState();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            BaseModule.this.onResumed();
            updateLifecycleState();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            BaseModule.this.onStarted();
            updateLifecycleState();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            BaseModule.this.onStopped();
            updateLifecycleState();
        }
    }

    /**
     * No activity is attached yet and isAtLeast falls back to CREATED, so both branches of
     * updateLifecycleState end at CREATED here.
     */
    public BaseModule() {
        updateLifecycleState();
    }

    private FragmentActivity activity = null;
    private final ActivityLifecycleObserver lifecycleObserver = new ActivityLifecycleObserver();

    /**
     * Declared final and always returns null, so subclasses cannot take events through this path
     * and must subscribe through dispatcher() instead.
     */
    @Deprecated
    @Override
    public final SyncEventResult onEvent(MediaEvent event) {
        return null;
    }

    @Override
    public boolean onBeforeDispatch(MediaEvent event, MediaPlayerManager playerMgr, PlayerVideoInfo videoInfo) {
        return false;
    }

    /**
     * Host defaults for the dispatcher: the module counts as shown and never scrolling unless a
     * subclass overrides these.
     */
    @Override
    public boolean isShow() {
        return true;
    }

    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public boolean isLongScrolling() {
        return false;
    }

    protected void onStarted() {}

    protected void onPaused() {}

    protected void onResumed() {}

    protected void onStopped() {}

    private PlayerEventDispatcher eventDispatcher = null;

    public PlayerEventDispatcher dispatcher() {
        return this.getEventDispatcher();
    }

    protected <T extends androidx.lifecycle.ViewModel> T getViewModel(Class<T> clazz) {
        return getViewScopeStore().getViewModel(clazz);
    }

    private ViewScopeStore<ViewStoreHost> viewScopeStore = null;

    public ViewScopeStore<ViewStoreHost> getViewScopeStore() {
        if (viewScopeStore == null) {
            viewScopeStore = new ViewScopeStore<>(this);
        }
        return viewScopeStore;
    }

    public AbstractPlayPresenter<ViewStoreHost> getPresenter() {
        return getViewScopeStore();
    }

    /**
     * Without an activity the state is taken as CREATED. For example, isAtLeast(CREATED) is true
     * while isAtLeast(STARTED) is false.
     */
    public boolean isAtLeast(Lifecycle.State state) {
        Lifecycle lifecycle = activity == null ? null : activity.getLifecycle();
        return (lifecycle == null ? Lifecycle.State.CREATED : lifecycle.getCurrentState()).isAtLeast(state);
    }

    @Override
    public EventBus2 getEventBus() {
        return mMediaPlayerEventBus;
    }

    /**
     * mIsQuickResponse is read only when the dispatcher is first created; later changes to it do
     * not reach the existing dispatcher.
     */
    public PlayerEventDispatcher getEventDispatcher() {
        if (eventDispatcher == null) {
            eventDispatcher = new PlayerEventDispatcher(this, false, mIsQuickResponse);
        }
        return eventDispatcher;
    }

    private ScopeHolder modelObserverMgr = null;

    @Override
    public ScopeHolder getModelObserverMgr() {
        if (modelObserverMgr == null) {
            modelObserverMgr = new ScopeHolder(this);
        }
        return modelObserverMgr;
    }

    @Override
    public BasePlayModel getPlayModel() {
        PlayerSession ctx = mPlayerContext;
        return ctx == null ? null : ctx.getPlayModel();
    }

    @Override
    public MediaPlayerManager getPlayerMgr() {
        return mMediaPlayerMgr;
    }

    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private final TVLifecycleRegistry tvLifecycleRegistry = new TVLifecycleRegistry(this, lifecycleRegistry);

    @Override
    public TVLifecycle getTVLifecycle() {
        return tvLifecycleRegistry;
    }

    @Override
    public WeakReference getTVLifecycleOwnerRef() {
        return TVLifecycleOwnerRefs.createRef(this);
    }

    @Override
    public boolean isAlive() {
        return mIsAlive;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Maps to three states only. Not alive gives CREATED. Alive with a resumed activity gives
     * RESUMED. Alive with a started-but-paused activity gives STARTED. Anything else gives
     * CREATED.
     */
    public void updateLifecycleState() {
        if (!isAlive()) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
            return;
        }
        if (isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
            return;
        }
        if (isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
            return;
        }
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    protected void registerEventListeners() {
        // 由子实现类来实现dispatcher()的注册
    }

    @Override
    public void onEnter(PlayerSession context) {
        // Clearing first stops a module that enters again from holding duplicate handlers.
        dispatcher().clearSubscriptions();
        registerEventListeners();
        super.onEnter(context);
        // Hooking the dispatcher to the bus waits until the subscriptions exist and the parent
        // enter has run.
        dispatcher().registerToEventBus();
        // castIfInstance yields null when the current context is not a FragmentActivity. In that
        // case no observer is added and the lifecycle stays at CREATED.
        activity = CommonUtils2.castIfInstance(
                MediaPlayerLifecycleManager.getInstance().getCurrentContext(), FragmentActivity.class);
        if (activity != null) {
            // An AndroidX observer added late is replayed up to the activity's current state, so
            // onStarted and onResumed may fire right here.
            activity.getLifecycle().addObserver(lifecycleObserver);
        }
        updateLifecycleState();
        getViewScopeStore().bindPlayModel();
        getViewScopeStore().refreshLifecycleState();
    }

    @Override
    public void onExit() {
        // activity is nulled before updateLifecycleState, so the registry always ends at CREATED,
        // whatever mIsAlive holds.
        super.onExit();
        if (activity != null) {
            activity.getLifecycle().removeObserver(lifecycleObserver);
            activity = null;
        }
        updateLifecycleState();
        // The models are reset before the store is cleared, and the store's lifecycle is refreshed
        // last to pick up the CREATED state.
        getViewScopeStore().resetModels();
        getViewScopeStore().clearViewModelStore();
        getViewScopeStore().refreshLifecycleState();
    }
}
