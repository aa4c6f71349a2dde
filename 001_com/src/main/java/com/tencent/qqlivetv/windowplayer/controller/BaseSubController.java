/*
 * Base class for player sub-controllers that attach to a BasePlayController and borrow its
 * lifecycle, play model and player fragment. When no controller is set, it falls back to the media
 * player lifecycle manager's current fragment, or to a private lifecycle. The onCreate through
 * onDestroy methods are empty hooks bound by OnLifecycleEvent annotations for subclasses to
 * override. TV lifecycle events come through onStateChanged, which unpacks the arguments for
 * activity results and window focus changes and forwards them to their own hooks. setController
 * attaches a controller and release detaches it; only setController calls onControllerChanged.
 */
package com.tencent.qqlivetv.windowplayer.controller;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import com.tencent.qqlivetv.uikit.lifecycle.IgnoreStateRule;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.List;

public abstract class BaseSubController implements LifecycleOwner,
        LifecycleObserver, TvLifecycleObserver {

    /**
     * Null until setController runs and again after release; every getter below checks it before
     * delegating.
     */
    private BasePlayController controller;
    private LifecycleRegistry lifecycleRegistry = null;

    protected FragmentActivity getActivity() {
        // Returns null without a controller, even though the context itself comes from the manager
        // and not from the controller; it is also null when the current context is not a
        // FragmentActivity.
        if (controller == null) {
            return null;
        }
        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        }
        return null;
    }

    protected BasePlayModel getPlayModel() {
        if (controller != null) {
            return controller.getPlayModel();
        }
        return null;
    }

    public void release() {
        controller = null;
    }

    public Lifecycle.State getLifecycleState() {
        Lifecycle lifecycle = controller != null ? controller.getLifecycle() : null;
        // With no controller this reports INITIALIZED, so isResumed is false while detached.
        return lifecycle != null ? lifecycle.getCurrentState() : Lifecycle.State.INITIALIZED;
    }

    public final boolean isResumed() {
        // RESUMED is the highest Lifecycle.State, so only RESUMED passes; STARTED or CREATED give
        // false.
        return getLifecycleState().ordinal() >= Lifecycle.State.RESUMED.ordinal();
    }

    @Override
    public Lifecycle getLifecycle() {
        if (null != controller) {
            return controller.getLifecycle();
        }
        // Without a controller, fall back to an own lifecycle kept in CREATED
        if (null == lifecycleRegistry) {
            // The registry is created once and reused. Observers added while detached stay on it
            // even after a controller is set, since getLifecycle then returns the controller's
            // lifecycle instead.
            lifecycleRegistry = new LifecycleRegistry(this);
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        }
        return lifecycleRegistry;
    }

    void setController(BasePlayController controller) {
        // A repeated identical controller returns early without a notification; switching to
        // another controller, or to null, calls onControllerChanged. release does not call it.
        if (this.controller == controller) {
            return;
        }
        this.controller = controller;
        onControllerChanged();
    }

    protected BasePlayerFragment<?> getPlayerFragment() {
        if (null != controller) {
            return controller.getPlayerFragment();
        }
        // Without a controller, the fragment comes from the manager and is cast to
        // BasePlayerFragment.
        return (BasePlayerFragment<?>) MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
    }

    public void onControllerChanged() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }

    @Override
    public void onStateChanged(TVLifecycleOwner lifecycleOwner, TVLifecycle.Callback2 callback) {
        if (callback.getEventType() == TVLifecycle.EventType.ON_ACTIVITY_RESULT) {
            List<Object> args = callback.getArguments();
            // Arguments are read by position as request code, result code and Intent; the hook
            // runs only when both codes are Integers, and the Intent may be null.
            Integer requestCode = TvVideoUtils.castIfInstance(args.get(0), Integer.class);
            Integer resultCode = TvVideoUtils.castIfInstance(args.get(1), Integer.class);
            Intent intent = TvVideoUtils.castIfInstance(args.get(2), Intent.class);
            if (requestCode != null && resultCode != null) {
                onActivityResult(requestCode, resultCode, intent);
            }
        } else if (callback.getEventType() == TVLifecycle.EventType.ON_WINDOWFOCUS_CHANGED) {
            List<Object> args = callback.getArguments();
            // The focus flag is read from position 0 and forwarded only when it is a non-null
            // Boolean.
            Boolean hasFocus = TvVideoUtils.castIfInstance(args.get(0), Boolean.class);
            if (null != hasFocus) {
                onWindowFocusChanged2(hasFocus);
            }
        }


    }

    public void onWindowFocusChanged2(boolean hasFocus) {
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean isIgnoreAddingStates() {
        return IgnoreStateRule.isIgnoreAddingStates(this);
    }
}
