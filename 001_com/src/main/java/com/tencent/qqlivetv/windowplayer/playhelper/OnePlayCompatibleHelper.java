/*
 * Adapts a pooled PosterPlayModel, taken free from PlayModelStorage under a caller key, to a host
 * view. attach records the view and tracks whether it is attached to a window. When the view
 * attaches to a window, the owning PlayerWindowOwner is found by walking up the view tree; when it
 * detaches, the page is dropped. The helper is itself a LifecycleOwner whose state mirrors that
 * page's lifecycle, clamped to CREATED, STARTED or RESUMED, and CREATED when no page is bound.
 * LiveData observers registered against it, such as the current-model observer, therefore receive
 * updates only while the page is started. detachWithPlayer undoes attach and hands the model back
 * to storage.
 */
package com.tencent.qqlivetv.windowplayer.playhelper;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import playback.PlayModelStorage;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.base.PlayModelKey;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;

import app.playmodel.PosterPlayModel;

/**
 * 接入播放，兼容播放器模块
 */
public class OnePlayCompatibleHelper implements LifecycleOwner {
    private PlayerWindowOwner playerPage;
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private final PosterPlayModel playHelper;
    private View attachedView = null;
    private final AttachStateListener attachListener = new AttachStateListener();

    private class LifecycleObserver implements androidx.lifecycle.LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onAny() {
            // Every page event, including the catch-up events that addObserver delivers, resyncs
            // this registry.
            updateLifecycle();
        }
    }

    private final LifecycleObserver lifecycleObserver = new LifecycleObserver();

    private boolean attached = false;

    /**
     * Set each time a different non-null view is attached; cleared once the model has been
     * registered on a window attach.
     */
    private boolean pendingPlay = false;
    private final String logTag;
    private ModelCallback modelCallback;

    public interface ModelCallback {
        void onModelChanged(BasePlayModel currentModel);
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

    public OnePlayCompatibleHelper(Object key) {
        // The model comes from storage's free pool, keyed by PosterPlayModel and the caller key;
        // the same key names the log tag.
        playHelper = PlayModelStorage.getFreeModel(new PlayModelKey<>(PosterPlayModel.class, key));
        this.logTag = "PlayCompatibleHelper_" + key;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    private void onModelChanged(BasePlayModel currentModel) {
        if (currentModel == null) return;
        // Only other models in the playing state reach the callback; nulls, this helper's own
        // model and models that are not playing are dropped.
        if (currentModel == playHelper) return;
        if (modelCallback == null) return;
        if (currentModel.getPlayState() == PlayState.playing) {
            modelCallback.onModelChanged(currentModel);
        }
    }

    /**
     * 监听当前播放model的变化
     */
    public void observeModels(ModelCallback callback) {
        // Removing existing observers first keeps one observer per helper when observeModels is
        // called again with a new callback.
        PlayModelStorage.getCurrentModelLiveData().removeObservers(this);
        PlayModelStorage.getCurrentModelLiveData().observe(this, this::onModelChanged);
        modelCallback = callback;
    }

    public void unobserveModels() {
        PlayModelStorage.getCurrentModelLiveData().removeObservers(this);
        modelCallback = null;
    }

    /**
     * 记录播放状态
     *
     * @param state play state
     */
    public void onPlayStateChanged(PlayState state) {
        playHelper.setPlayState(state);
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
            playerPage.getLifecycle().addObserver(lifecycleObserver);
        }
    }


    /**
     * Walks from the attached view up through View parents and returns the first context that is a
     * PlayerWindowOwner. Inside a OnePageActivity it returns the fragment found for the view
     * instead of the activity. Returns null when no ancestor qualifies.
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

    public void setAttachedToWindow(boolean attachedToWindow) {
        if (attached == attachedToWindow) {
            return;
        }
        // When detaching, the page is dropped and the registry falls back to CREATED.
        attached = attachedToWindow;
        // Falling to CREATED makes the LiveData observers tied to this owner inactive until the
        // next attach.
        if (!attachedToWindow) {
            setPlayerPage(null);
            updateLifecycle();
        } else {
            PlayerWindowOwner playerPage = findPlayerPage();
            setPlayerPage(playerPage);
            if (playerPage == null) {
                TVCommonLog.e(logTag, "setViewAttachedToWindow: missing playerPage");
            }
            // The model is registered with storage and bound to the page only on the first window
            // attach after a new view was set; later reattaches of the same view skip this.
            if (pendingPlay) {
                PlayModelStorage.registerModel(playHelper, playHelper.getPayload(), false);
                playHelper.setLifecycleOwner(playerPage);
                pendingPlay = false;
            }

        }
    }

    public void updateLifecycle() {
        if (playerPage == null) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
            return;
        }
        final Lifecycle.State currentState = playerPage.getLifecycle().getCurrentState();
        // Example: a RESUMED page gives RESUMED, a STARTED page gives STARTED, and INITIALIZED,
        // CREATED or DESTROYED give CREATED, so this registry never reaches DESTROYED.
        if (currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
            return;
        }
        if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
            return;
        }
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }


    private void setAttachedView(View view) {
        if (attachedView == view) {
            return;
        }
        // 清理旧的监听器
        if (attachedView != null) {
            attachedView.removeOnAttachStateChangeListener(attachListener);
        }
        attachedView = view;
        if (attachedView != null) {
            pendingPlay = true;
            attachedView.addOnAttachStateChangeListener(attachListener);
            // Syncs at once with the view's current window state; if the helper already counts as
            // attached, the early return in setAttachedToWindow leaves the page and the pending
            // registration as they were.
            setAttachedToWindow(ViewCompat.isAttachedToWindow(attachedView));
        } else {
            setAttachedToWindow(false);
        }
    }

    public void attach(View view) {
        attach(view, null);
    }

    public void attach(View view, ModelCallback callback) {
        setAttachedView(view);
        if (callback != null) {
            observeModels(callback);
        }
    }

    public void detach() {
        detachWithPlayer(false);
    }

    public void detachWithPlayer(boolean playerStopped) {
        // Clears the view directly rather than through setAttachedView, so pendingPlay keeps its
        // value; the model is recycled only after the observers and the page have been dropped.
        if (attachedView != null) {
            attachedView.removeOnAttachStateChangeListener(attachListener);
            attachedView = null;
        }
        unobserveModels();
        setAttachedToWindow(false);
        PlayModelStorage.recycleModel(playHelper, playerStopped);
    }

    public boolean hasAttachedView() {
        return attachedView != null;
    }
}
