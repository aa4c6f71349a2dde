/*
 * Wraps one play model for a page as a LifecycleOwner. Its registry mirrors the bound
 * PlayerWindowOwner's lifecycle, clamped to CREATED, STARTED or RESUMED, and CREATED when unbound.
 * setPlayerPage binds the model's controller to the page and hooks a lifecycle observer whose
 * every event resyncs the registry. setAttachedToWindow binds or drops the page found in the view
 * tree and registers the model with PlayModelStorage on the first attach. Observers added through
 * observeModel live in a lazily created ScopeHolder, registered with the model's controller until
 * releaseModelObserver.
 */
package com.tencent.qqlivetv.windowplayer.playhelper;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import playback.PlayModelStorage;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.controller.BasePlayController;

import app.config2.PlayerUtils;
import app.config2.ScopeHolder;
import app.config2.LiveDataProvider;

import playmodel.ModuleSupportPlayModel;

/**
 * 接入播放，兼容播放器模块的基本辅助模块
 *
 * @param <P> 播放模块
 */
public class OnePlayHelper<P extends ModuleSupportPlayModel> implements LifecycleOwner {
    private PlayerWindowOwner playerPage;
    private final P player;
    private View attachedView = null;
    private boolean attached = false;
    /**
     * Registration happens once for the helper's lifetime and is not repeated after a detach and
     * reattach.
     */
    private boolean registered = false;
    private final String logTag;
    private final AttachStateListener attachListener = new AttachStateListener();
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver();
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private ScopeHolder modelObserverMgr = null;

    public OnePlayHelper(P player) {
        // The log tag is built from PlayerUtils.describe applied to the model.
        this(PlayerUtils.describe(player), player);
    }

    public OnePlayHelper(String key, P player) {
        this.player = player;
        this.logTag = "OnePlayHelper" + key;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    private class LifecycleObserver implements androidx.lifecycle.LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onAny() {
            updateLifecycle();
        }
    }

    /**
     * 追踪attachedView的AttachState并同步到本辅助类
     */
    public class AttachStateListener implements View.OnAttachStateChangeListener {
        @Override
        public void onViewAttachedToWindow(View v) {
            setAttachedToWindow(true);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            setAttachedToWindow(false);
        }
    }


    public void setPlayerPage(PlayerWindowOwner newPage) {
        if (playerPage == newPage) {
            return;
        }

        if (playerPage != null) {
            playerPage.getLifecycle().removeObserver(lifecycleObserver);
        }

        playerPage = newPage;

        if (playerPage != null) {
            // The controller, when the model has one, follows the new page's lifecycle; the
            // previous page's observer was removed above, so only one page drives the registry.
            bindPlayerController(player, playerPage);
            playerPage.addLifecycleObserver(lifecycleObserver);
        }
    }


    /**
     * Walks up from attachedView through View parents; the first PlayerWindowOwner context wins,
     * and inside a OnePageActivity the fragment found for the view is returned. Returns null when
     * none qualifies or no view is set.
     */
    private PlayerWindowOwner findPlayerPage() {
        View current = attachedView;
        while (current != null) {
            final Context context = current.getContext();
            if (context instanceof PlayerWindowOwner) {
                if (context instanceof OnePageActivity) {
                    return ((OnePageActivity) context).findFragmentByView(current);
                }
                return (PlayerWindowOwner) context;
            }
            current = TvVideoUtils.castIfInstance(current.getParent(), View.class);
        }
        return null;
    }

    private void bindPlayerController(ModuleSupportPlayModel model, PlayerWindowOwner owner) {
        BasePlayController controller = model.getController2();
        if (controller != null) {
            controller.observeLifecycle(owner);
        }
    }

    /**
     * Asks the model's controller to reset its page; without a controller it only logs.
     */
    public void ensurePlayerFragmentEnter() {
        final BasePlayController controller = player.getController2();
        if (controller != null) {
            controller.onPageReset();
        } else {
            TVCommonLog.i(logTag, "ensurePlayerFragmentEnter: missing player controller");
        }
    }

    public void setAttachedToWindow(boolean attachedToWindow) {
        if (attached == attachedToWindow) {
            return;
        }
        // Repeated calls with the same value return early, so attach and detach work runs once per
        // transition.
        attached = attachedToWindow;
        if (!attachedToWindow) {
            // Detaching drops the page first, then updateLifecycle takes the registry down to
            // CREATED.
            setPlayerPage(null);
            updateLifecycle();
        } else {
            PlayerWindowOwner playerPage = findPlayerPage();
            setPlayerPage(playerPage);
            if (playerPage == null) {
                TVCommonLog.e(logTag, "setViewAttachedToWindow: missing playerPage");
            }
            if (!registered) {
                // Registers the model under its own payload and sets the found page as its
                // lifecycle owner.
                PlayModelStorage.registerModel(player, player.getPayload(), false);
                player.setLifecycleOwner(playerPage);
                registered = true;
            }

        }
    }

    public void updateLifecycle() {
        if (playerPage == null) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
            TVCommonLog.i(logTag, "updateLifecycle: missing playerPage markState CREATED");
            return;
        }
        // Example: a RESUMED page maps to RESUMED, a STARTED page to STARTED, and anything lower
        // or DESTROYED to CREATED, each logged.
        final Lifecycle.State currentState = playerPage.getLifecycle().getCurrentState();
        if (currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
            TVCommonLog.i(logTag, "updateLifecycle: playerPage is at least RESUMED markState RESUMED");
            return;
        }
        if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
            TVCommonLog.i(logTag, "updateLifecycle: playerPage is at least STARTED markState STARTED");
            return;
        }
        TVCommonLog.i(logTag, "updateLifecycle: currentState = " + currentState + " markState CREATED");
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    public P getPlayer() {
        return player;
    }


    public ScopeHolder getModelObserverMgr() {
        // Created on first use, tied to this owner and registered with the model's controller;
        // releaseModelObserver clears it, so the next call makes a fresh one.
        if (modelObserverMgr == null) {
            modelObserverMgr = new ScopeHolder(this);
            player.getController().register(modelObserverMgr);
        }
        return modelObserverMgr;
    }

    public <T, M extends LiveDataProvider<T>> void observeModel(Class<M> clazz, Observer<T> observer) {
        ScopeHolder mgr = getModelObserverMgr();
        // Adds the observer to the store for clazz inside the shared ScopeHolder, creating the
        // holder if needed.
        mgr.getStore(clazz).addObserver(observer);
    }

    public void releaseModelObserver() {
        // Unregisters before dropping the reference; a second call, or a call before any
        // observeModel, does nothing.
        if (modelObserverMgr != null) {
            player.getController().unregister(modelObserverMgr);
            modelObserverMgr = null;
        }
    }
}
