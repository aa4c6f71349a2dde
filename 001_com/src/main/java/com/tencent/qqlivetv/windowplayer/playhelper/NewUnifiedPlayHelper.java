/*
 * Binds a player to the FragmentActivity that hosts an anchor view and acts as a LifecycleOwner
 * whose state follows that activity. View attach and detach reach setAttached, which finds or
 * clears the activity. setActivity then attaches the player's controller, picks up the activity as
 * a WindowCore when it is one, and observes the activity's lifecycle. Every activity event calls
 * dispatchLifecycleState, which copies the state into this helper's own registry. A ModuleHelper
 * is created on first use and registered with the player so that callers can observe player values
 * through this owner.
 */
package com.tencent.qqlivetv.windowplayer.playhelper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tencent.ads.tvkbridge.videoad.QAdUtils;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.windowplayer.controller.BasePlayController;
import com.tencent.qqlivetv.windowplayer.player.PlayerBase;
import com.tencent.qqlivetv.windowplayer.helper.ObservableValue;
import app.config2.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.helper.ModuleHelper;
import com.tencent.qqlivetv.windowplayer.window.core.WindowCore;

/**
 * 播放面板Helper
 * <p>
 * This class can provide details of the lifecycle for the player.
 *
 */
public class NewUnifiedPlayHelper<P extends PlayerBase> implements LifecycleOwner {

    /**
     * 播放器名字
     */
    private final String name;

    /**
     * 播放器log Tag
     */
    private final String logTag;

    /**
     * 播放器实例
     */
    private final P player;

    /**
     * Forwards view attach and detach callbacks to setAttached.
     */
    private final AttachStateListener attachStateListener = new AttachStateListener();

    /**
     * Kept as one instance so the same observer can be added to one activity's lifecycle and later
     * removed from it.
     */
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver();

    private View anchorView = null;
    private boolean attached = false;

    /**
     * Returned by getLifecycle; only dispatchLifecycleState moves its state.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private FragmentActivity activity = null;

    private WindowCore windowCore = null;

    public NewUnifiedPlayHelper(String name, P player) {
        this.name = name;
        this.player = player;
        this.logTag = "UnifiedPlayHelper_" + name;
    }

    public NewUnifiedPlayHelper(P player) {
        this(PlayerUtils.describe(player), player);
    }

    /**
     * Returns early when the state is unchanged, so repeated attach callbacks do not bind the
     * player again. Detaching clears the activity, and attaching looks it up again from the anchor
     * view.
     */
    public void setAttached(boolean attached) {
        if (this.attached == attached) {
            return;
        }
        this.attached = attached;
        if (!this.attached) {
            setActivity(null);
        } else {
            setActivity(findActivity());
        }
    }

    /**
     * Unhooks the previous activity before hooking the new one, so one activity lifecycle at most
     * drives this helper. Passing null also clears the window core. Each new non-null activity
     * runs bindPlayer again.
     */
    public void setActivity(FragmentActivity activity) {
        if (this.activity == activity) {
            return;
        }
        if (this.activity != null) {
            this.activity.getLifecycle().removeObserver(lifecycleObserver);
            setWindowCore(null);
        }
        this.activity = activity;
        if (this.activity != null) {
            // 绑定到播放器
            bindPlayer(player, this);
            // windowCore stays null when the activity does not implement WindowCore.
            setWindowCore(ActionValueUtils.castIfInstance(this.activity, WindowCore.class));
            this.activity.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    public void setWindowCore(WindowCore windowCore) {
        if (this.windowCore == windowCore) {
            return;
        }
        this.windowCore = windowCore;
    }


    /**
     * Reduces the activity state to one of three values. For example, a paused activity is STARTED
     * and gives STARTED, while an activity that is destroyed or not yet created gives CREATED.
     */
    public void dispatchLifecycleState() {
        if (activity == null) {
            // 绑定的activity为空时，生命周期为Created状态
            lifecycleRegistry.markState(Lifecycle.State.CREATED);
            return;
        }
        final Lifecycle.State state = activity.getLifecycle().getCurrentState();
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        } else if (state.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleRegistry.markState(Lifecycle.State.STARTED);
        } else {
            lifecycleRegistry.markState(Lifecycle.State.CREATED);
        }
    }


    public P getPlayer() {
        return player;
    }

    private FragmentActivity findActivity() {
        // Climbs the parent chain while each parent is a View and returns the first context that
        // is a FragmentActivity. The loop ends at a parent that is not a View.
        for (View view = anchorView; view != null; view = ActionValueUtils.castIfInstance(view.getParent(), View.class)) {
            final Context context = view.getContext();
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
        }

        if (anchorView == null) return null;
        // Fallback for when no context in the chain is a FragmentActivity. The result is null if
        // this lookup does not yield a FragmentActivity.
        return ActionValueUtils.castIfInstance(QAdUtils.getActivity(anchorView), FragmentActivity.class);
    }


    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    private ModuleHelper helper;

    /**
     * Lazily created and registered with the player's helper registry once, so later calls share
     * the same instance and registration.
     */
    public ModuleHelper getHelper() {
        if (helper == null) {
            helper = new ModuleHelper(this);
            player.getHelperRegistry().register(helper);
        }
        return helper;
    }

    public <T, M extends ObservableValue<T>> void observe(Class<M> observableClass, Observer<T> observer) {
        getHelper().get(observableClass).observe(observer);
    }

    /**
     * Returns without attaching when the player has no controller yet.
     */
    private void bindPlayer(PlayerBase sdkPlayer, LifecycleOwner owner) {
        final BasePlayController controller = sdkPlayer.getPlayController();
        if (controller == null) return;
        invokeController(controller);
    }

    private void invokeController(BasePlayController controller) {
        controller.attach();
    }

    public class AttachStateListener implements View.OnAttachStateChangeListener {
        @Override
        public void onViewAttachedToWindow(View v) {
            setAttached(true);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            setAttached(false);
        }
    }

    private class LifecycleObserver implements android.arch.lifecycle.LifecycleObserver {

        /**
         * ON_ANY means every event of the observed activity recomputes this helper's state.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onAny() {
            dispatchLifecycleState();
        }
    }

}
