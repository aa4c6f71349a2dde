/*
 * Base class for player fragments built from pluggable sub-modules; it hosts their events,
 * lifecycle and view models. It owns a LifecycleRegistry that follows the current FragmentActivity
 * while the fragment is alive and stays at CREATED otherwise. enterPlayer resets subscriptions,
 * runs the pre-create hook, registers the dispatcher, observes the activity, binds the play model
 * and activates every sub-module. exitPlayer undoes these steps after base teardown. Events reach
 * sub-modules through the dispatcher, so the inherited handleSyncEvent is final and returns null.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwnerRefs;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import app.player.presenter.SubModuleGroup;
import app.keys.MediaEvent;
import app.player2.MediaPlayerManager;
import app.config2.ActivityResultHelper;
import app.config2.PlayerEventDispatcher;
import app.config2.ScopeHolder;
import app.player4.PlayerVideoInfo;

import java.lang.ref.WeakReference;

public abstract class ModularPlayerFragment<P extends BasePlayerPresenter> extends BasePlayerFragment<P>
        implements PlayerEventDispatcher.PlayerHost, PresenterHost, ActivityResultHelper.PlayerHelperProvider {

    /**
     * Set in enterPlayer when the current context is a FragmentActivity and cleared in exitPlayer;
     * while it is null, lifecycle queries fall back to CREATED.
     */
    protected FragmentActivity activity = null;
    /**
     * A single observer instance, so the same object can be removed from the activity in
     * exitPlayer.
     */
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver();
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Built over lifecycleRegistry and returned by getTVLifecycle.
     */
    private final TVLifecycleRegistry tvLifecycleRegistry = new TVLifecycleRegistry(this, lifecycleRegistry);
    private PlayerEventDispatcher eventDispatcher2 = null;
    private ScopeHolder modelObserverMgr = null;
    private ActivityResultHelper playerHelper = null;
    private SubModuleGroup<SubModule> componentManager = null;

    public ModularPlayerFragment(PlayerType playerType) {
        super(playerType);

        // With activity still null, every branch of updateLifecycleState ends at CREATED, so the
        // registry starts there.
        updateLifecycleState();
    }

    @Override
    public void handleAnchorClipped() {
        super.handleAnchorClipped();

        // A clipped anchor releases every sub-module.
        getComponentManager().releaseAll();
    }

    @Override
    public void handleAnchorShown() {
        super.handleAnchorShown();

        // Sub-modules are told to destroy their views when the anchor is shown.
        getComponentManager().destroyViewAll();
    }

    protected void addComponents(SubModule... components) {
        getComponentManager().addSubModules(components);
    }

    /**
     * Created on first use, so addComponents, removeComponent and the lifecycle calls all share
     * one group.
     */
    protected SubModuleGroup<SubModule> getComponentManager() {
        if (componentManager == null) {
            componentManager = new SubModuleGroup<>();
        }

        return componentManager;
    }

    /**
     * Without an activity or lifecycle the state is taken as CREATED. For example, a query for
     * STARTED then returns false, while a query for CREATED returns true.
     */
    public boolean isStateAtLeast(Lifecycle.State state) {
        Lifecycle lc = activity == null ? null : activity.getLifecycle();
        Lifecycle.State st = lc == null ? Lifecycle.State.CREATED : lc.getCurrentState();
        return st.isAtLeast(state);
    }

    @Override
    public void enterPlayer() {
        // Subscriptions are cleared before onBeforeCreate, so the hook starts from an empty set;
        // bus registration waits until after super.enterPlayer.
        getEventDispatcher().clearSubscriptions();
        onBeforeCreate();

        super.enterPlayer();
        getEventDispatcher().registerToEventBus();

        // When this yields null, no observer is added and the fragment's lifecycle cannot rise
        // above CREATED.
        activity = CommonUtils2.castIfInstance(MediaPlayerLifecycleManager.getInstance().getCurrentContext(), FragmentActivity.class);
        if (activity != null) {
            activity.getLifecycle().addObserver(lifecycleObserver);
        }

        // Recomputed once the activity is known, so the sub-modules activated next already see
        // STARTED or RESUMED if the activity is in that state.
        updateLifecycleState();

        // The play model is bound before the sub-modules activate, and the helper's lifecycle is
        // refreshed last, after everything is attached.
        getPlayerHelper().bindPlayModel();
        getComponentManager().activateAll();
        getPlayerHelper().refreshLifecycleState();
    }

    protected void onBeforeCreate() {
    }

    @Override
    public boolean onBeforeDispatch(MediaEvent event, MediaPlayerManager mediaController, PlayerVideoInfo playData) {
        // The default hook returns false for every event; subclasses may override it.
        return false;
    }

    @Override
    public PlayerEventDispatcher getEventDispatcher() {
        if (eventDispatcher2 == null) {
            eventDispatcher2 = new PlayerEventDispatcher(this, false);
        }
        return eventDispatcher2;
    }

    @Override
    @Deprecated
    public final SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        // Final, so subclasses must handle events through the dispatcher instead.
        return null;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public WeakReference getTVLifecycleOwnerRef() {
        return TVLifecycleOwnerRefs.of(this);
    }

    @Override
    public ScopeHolder getModelObserverMgr() {
        if (modelObserverMgr == null) {
            modelObserverMgr = new ScopeHolder(this);
        }
        return modelObserverMgr;
    }

    @Override
    public boolean isLongScrolling() {
        return false;
    }

    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public boolean isShow() {
        return true;
    }

    @Override
    public MediaPlayerManager getPlayerMgr() {
        return createMediaController();
    }

    @Override
    public TVLifecycle getTVLifecycle() {
        return tvLifecycleRegistry;
    }

    @Override
    public void exitPlayer() {
        // Base teardown runs first. The activity observer is then removed, so updateLifecycleState
        // falls to CREATED before the sub-modules are deactivated and the models reset.
        super.exitPlayer();

        // The field is checked directly instead of through getEventDispatcher, so exiting never
        // creates a dispatcher.
        if (eventDispatcher2 != null) eventDispatcher2.detach();

        if (activity != null) {
            activity.getLifecycle().removeObserver(lifecycleObserver);
            activity = null;
        }

        updateLifecycleState();

        getComponentManager().deactivateAll();
        getPlayerHelper().resetModels();
        getPlayerHelper().clearViewModelStore();
        getPlayerHelper().refreshLifecycleState();
    }

    @Override
    public boolean isAlive() {
        return !isUninitialized();
    }

    protected void removeComponent(Class<? extends SubModule> key) {
        getComponentManager().removeSubModules(key);
    }

    protected void onPaused() {
    }

    protected void onResumed() {
    }

    protected void onStarted() {
    }

    protected void onStopped() {
    }

    protected void onDestroyed() {
    }

    // Follows the host activity's state while alive, otherwise falls back to CREATED
    public void updateLifecycleState() {
        // For example, a resumed activity gives RESUMED, a paused one (state STARTED) gives
        // STARTED, and a stopped one gives CREATED.
        if (!isAlive()) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
            return;
        }

        if (isStateAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
            return;
        }

        if (isStateAtLeast(Lifecycle.State.STARTED)) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
            return;
        }

        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        super.onWindowTypeChanged(windowType);

        // The window type is forwarded to every sub-module after the base handling.
        getComponentManager().onWindowTypeChangedAll(windowType);
    }

    @Override
    public ActivityResultHelper getPlayerHelper() {
        if (playerHelper == null) {
            playerHelper = new ActivityResultHelper(this);
        }
        return playerHelper;
    }

    /**
     * Each hook runs before the state update, so subclass hooks still see the fragment's previous
     * state. ON_DESTROY only calls the hook and does not recompute the state.
     */
    private class LifecycleObserver implements androidx.lifecycle.LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            onStarted();

            updateLifecycleState();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            onResumed();

            updateLifecycleState();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            onPaused();

            updateLifecycleState();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            onStopped();

            updateLifecycleState();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            onDestroyed();
        }
    }
}
