/*
 * Base presenter for player modules that keeps its own AndroidX Lifecycle in step with its alive
 * flag and with the host activity. onEnter looks up the current context as a FragmentActivity,
 * observes its pause and resume events through IxvaRenObserver, and binds the view-scope store to
 * the play model. onExit removes that observer, drops the activity and clears the store's models
 * and view-model store. Each of these points recomputes the state through updateLifecycle. Video
 * data is read from the collection held in the player video info.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import app.config2.ScopeHolder;
import app.config2.ViewScopeStore;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

/**
 * Fixes the base generics to MediaPlayerManager, PlayerVideoInfo and Video, and acts as host for a
 * ViewScopeStore.
 */
public abstract class BasePlayerPresenter extends BasePlayerPresenter2<MediaPlayerManager, PlayerVideoInfo, Video>
        implements ViewScopeStore.ViewStoreHost {

    /**
     * A single instance, so onExit removes exactly the observer that onEnter added.
     */
    private final IxvaRenObserver mIxvaRenObserver = new IxvaRenObserver();

    protected VideoCollection getCurrentCollection() {
        return mMediaPlayerVideoInfo == null ? null : mMediaPlayerVideoInfo.getCollection();
    }

    /**
     * Each handler runs the subclass hook before updateLifecycle, so the hook still sees the
     * registry's previous state.
     */
    private class IxvaRenObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            onActivityPaused();
            updateLifecycle();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            onActivityResumed();
            updateLifecycle();
        }
    }

    /**
     * Empty hooks for subclasses, called from the activity's pause and resume events.
     */
    protected void onActivityPaused() {

    }

    protected void onActivityResumed() {

    }

    /**
     * Created lazily by helper(); it stays null until the first helper() call.
     */
    public ViewScopeStore<ViewScopeStore.ViewStoreHost> mPlayerHelper = null;
    private ScopeHolder mModelObserverManager = null;
    private FragmentActivity mActivity = null;
    /**
     * Returned from getLifecycle; within this class only updateLifecycle changes its state.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    protected BasePlayerPresenter() {}

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    public ViewScopeStore<ViewScopeStore.ViewStoreHost> helper() {
        if (mPlayerHelper == null) {
            mPlayerHelper = new ViewScopeStore<>(this);
        }
        return mPlayerHelper;
    }

    @Override
    public ScopeHolder getModelObserverMgr() {
        if (mModelObserverManager == null) {
            mModelObserverManager = new ScopeHolder(this);
        }
        return mModelObserverManager;
    }

    @Override
    public MediaPlayerManager getPlayerMgr() {
        return mMediaPlayerManager;
    }

    @Override
    public BasePlayModel getPlayModel() {
        return super.getPlayModel();
    }

    @Override
    public boolean isAlive() {
        return mIsAlive;
    }

    /**
     * Returns true, consuming the result, only when the current H5 charge info's scene is
     * menu.deviation_report and an intent came back. The player is released unless the isClosePage
     * extra is true, and a missing extra counts as false. requestCode and resultCode are not
     * consulted.
     */
    protected boolean handleBackFromDeviationReport(int requestCode, int resultCode, Intent data) {
        if (H5Helper.getChargeInfo() != null && data != null) {
            if ("menu.deviation_report".equals(H5Helper.getChargeInfo().reqScene)) {
                boolean isClosePage = data.getBooleanExtra("isClosePage", false);
                if (!isClosePage) {
                    mMediaPlayerManager.release();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the manager, the video info and its collection are all present.
     */
    public boolean hasVideoInfo() {
        return mMediaPlayerManager != null && mMediaPlayerVideoInfo != null && getCurrentCollection() != null;
    }

    public PlayerSession getPlayerContext() {
        return mPlayContext;
    }

    /**
     * False when there is no activity or no current state, so a presenter without a
     * FragmentActivity host never reaches RESUMED.
     */
    public boolean isAtLeast(Lifecycle.State state) {
        final Lifecycle lifecycle = mActivity == null ? null : mActivity.getLifecycle();
        final Lifecycle.State current = lifecycle == null ? null : lifecycle.getCurrentState();
        return current != null && current.isAtLeast(state);
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        mActivity = TvVideoUtils.castIfInstance(MediaPlayerLifecycleManager.getInstance().getCurrentContext(),
                FragmentActivity.class);
        if (mActivity != null) {
            mActivity.getLifecycle().addObserver(mIxvaRenObserver);
        }
        updateLifecycle();
        helper().bindPlayModel();
        helper().refreshLifecycleState();
    }

    @Override
    public void onExit() {
        super.onExit();
        if (mActivity != null) {
            mActivity.getLifecycle().removeObserver(mIxvaRenObserver);
            mActivity = null;
        }
        updateLifecycle();
        helper().resetModels();
        helper().clearViewModelStore();
        helper().refreshLifecycleState();
    }

    public void updateLifecycle() {
        // RESUMED only while alive and the host activity is resumed, otherwise CREATED
        final Lifecycle.State next;
        if (!isAlive()) {
            next = Lifecycle.State.CREATED;
        } else {
            next = isAtLeast(Lifecycle.State.RESUMED) ? Lifecycle.State.RESUMED : Lifecycle.State.CREATED;
        }
        mLifecycleRegistry.setCurrentState(next);
    }

    @Override
    protected PlayerVideoInfo createVideoInfo() {
        return new PlayerVideoInfo();
    }

    @Override
    public Video getCurrentVideo() {
        final VideoCollection collection = getCurrentCollection();
        return collection == null ? null : collection.getCurrentVideo();
    }

    /**
     * Reports the collection's isLockedOrFreeTrial flag; false when the video info or the
     * collection is missing.
     */
    protected boolean isLive() {
        if (mMediaPlayerVideoInfo == null) {
            return false;
        }
        VideoCollection collection = mMediaPlayerVideoInfo.getCollection();
        if (collection == null) {
            return false;
        }
        return collection.isLockedOrFreeTrial();
    }
}
