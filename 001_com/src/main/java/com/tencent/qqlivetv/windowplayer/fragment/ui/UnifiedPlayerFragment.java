/*
 * Hosts a unified-presenter player with pluggable sub-modules and defers playback requests while
 * the play-next refresh state is frozen. While frozen, openVideo saves only the latest request and
 * pausePlayer2 only sets a flag. Unfreezing replays the pause first and then the saved open.
 * Lifecycle callbacks are forwarded to the component manager, and page-load timing is tracked:
 * enter time on start, first full-screen, last return to small, and leave time on stop. The delays
 * are reported as DataTong page params on each stop. Activity results pass through components,
 * shared modules, helpers and finally the parent, stopping at the first that consumes them.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.content.Intent;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.datong.DataTongReporter;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.windowplayer.base.PlayerModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.UnifiedPlayerPresenter;
import app.config2.AbstractPlayPresenter;
import app.config2.ActivityResultListener;
import app.config2.PlayNextViewModel;
import app.config2.PlayerUtils;
import app.detail4.PageLoadTracker;
import app.player.base.MediaInfo;
import app.player.presenter.SubModule;
import app.player2.MediaPlayerManager;
import app.pool.ObjectsCompat;
import ad2.TVMediaPlayerUtils;
import playback.control.BasePlaylist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnifiedPlayerFragment<P extends UnifiedPlayerPresenter> extends ModularPlayerFragment<P>  {

    private final String logTag = "UnifiedPlayerFragment_" + hashCode();
    /**
     * Starts empty and afterwards holds the caller's list by reference; setPluginClasses diffs
     * against it.
     */
    private List<Class<? extends SubModule>> pluginClasses = Collections.emptyList();
    private boolean frozen = false;
    private boolean stopPending = false;
    private boolean openPending = false;
    /**
     * Only one pending open is kept, so opening A then B while frozen replays only B.
     */
    private BasePlaylist pendingPlaylist = null;
    private PlayExternalParam pendingParam = null;
    /**
     * Created lazily on the first onStarted; until then window-type changes record no timing.
     */
    private PageLoadTracker.PageLoadTiming loadTiming = null;

    public UnifiedPlayerFragment(PlayerType playerType) {
        super(playerType);
        TVCommonLog.i(logTag, playerType.getName());
    }

    @Override
    public void enterPlayer() {
        // After the parent enters, the observer below drives setFrozen from the refresh state,
        // bound to the lifecycle owner for index 0.
        super.enterPlayer();
        ((PlayNextViewModel) getPlayerHelper().getViewModel(PlayNextViewModel.class)).getRefreshState().observe(getPlayerHelper().getLifecycleOwnerFor(0), frozen -> setFrozen(frozen));
    }

    private void setFrozen(Boolean b) {
        // A null state counts as not frozen.
        boolean value = b != null && b;
        // Repeating the current value returns early, so pending requests are never replayed twice.
        if (frozen == value) {
            return;
        }
        TVCommonLog.i(logTag, "setFrozen: " + value);
        frozen = value;
        if (!frozen) {
            // Pending state is copied and cleared before the replay. The replayed pausePlayer2 and
            // openVideo then run directly instead of saving themselves again. Example: pause, open
            // A, open B while frozen; unfreezing pauses once and opens B.
            boolean shouldStop = stopPending;
            boolean shouldOpen = openPending;
            BasePlaylist playlist = pendingPlaylist;
            PlayExternalParam param = pendingParam;
            stopPending = false;
            openPending = false;
            pendingPlaylist = null;
            pendingParam = null;
            if (shouldStop) {
                TVCommonLog.i(logTag, "setFrozen: restore stop");
                pausePlayer2();
            }
            if (shouldOpen) {
                TVCommonLog.i(logTag, "setFrozen: restore open");
                openVideo(playlist, param);
            }
        }
    }

    public void preloadVideo(BasePlaylist playlist, PlayExternalParam param) {
        if (playlist == null) {
            TVCommonLog.w(logTag, "preloadVideo: playlist is null");
            return;
        }
        // Preloading prepares an uninitialised fragment first.
        if (isUninitialized()) {
            prepareEnter();
        }
        getPlayer().preparePlayer(playlist, false, param);
    }

    public void openVideo(BasePlaylist playlist, PlayExternalParam param) {
        if (playlist == null) {
            TVCommonLog.w(logTag, "openVideo: playlist is null");
            return;
        }
        // This runs even when frozen, before the request is saved.
        enterIfReady();
        if (frozen) {
            TVCommonLog.i(logTag, "openVideo: frozen! save params for later");
            openPending = true;
            pendingPlaylist = playlist;
            pendingParam = param;
            return;
        }
        player.openPlaylist(playlist, param);
        final AbstractPlayPresenter playHelper = getPlayerHelper();
        // The flag defaults to false when the model holds no value.
        Boolean forbidTips = (Boolean) playHelper.getModelValueOr("forbid_history_tips", Boolean.class, Boolean.FALSE);
        // The forbid-history-tips flag is used once: after applying it, the value is reset to
        // false.
        if (forbidTips && playHelper.getVideoInfo() != null) {
            TVCommonLog.i(logTag, "openVideo: forbidHistoryTips ");
            playHelper.getVideoInfo().setLoopEnabled(true);
            playHelper.setModelValue("forbid_history_tips", Boolean.FALSE);
        }
        // Components hear about an open only when it really ran, not when it was saved for later.
        getComponentManager().onVideoOpened();
    }

    public boolean isPlayable(BasePlaylist playlist) {
        if (player != null) {
            // The answer comes from the presenter's updatePlaylist; without a presenter it is
            // false.
            return player.updatePlaylist(playlist);
        }
        return false;
    }

    public void resetWindow() {
        getPlayerHelper().syncDefinitionFromPlayer();
    }

    /**
     * Integer.MIN_VALUE means there is no current index: no player, idle, or no media info or
     * collection.
     */
    public int getCurrentIndex() {
        MediaPlayerManager mediaPlayer = this.mediaController;
        if (mediaPlayer == null) {
            return Integer.MIN_VALUE;
        }
        // An idle player is treated like a missing one.
        if (mediaPlayer.getOverallState().isAnyOf(OverallState.IDLE)) {
            return Integer.MIN_VALUE;
        }
        MediaInfo playerModel = mediaPlayer.getMediaInfo();
        if (playerModel == null) {
            return Integer.MIN_VALUE;
        }
        VideoCollection collection = (VideoCollection) playerModel.getCollection();
        if (collection == null) {
            return Integer.MIN_VALUE;
        }
        return collection.getCurrentIndex();
    }

    /**
     * The vid the player holds now, or null without a player.
     */
    public String getCurrentVid() {
        if (this.mediaController == null) {
            return null;
        }
        return this.mediaController.getPlayerData().getVid();
    }

    @Override
    public void pausePlayer2() {
        // While frozen, the component release below is deferred along with the pause itself.
        if (frozen) {
            TVCommonLog.i(logTag, "stopWindowPlayer: frozen! stop later");
            stopPending = true;
            return;
        }
        super.pausePlayer2();
        // Components are released only after the parent pause.
        getComponentManager().releaseAll();
    }

    /**
     * True only between a frozen pause request and the next unfreeze.
     */
    public boolean isStopPending() {
        return stopPending;
    }

    @Override
    public void hideWindowPlayer(boolean visible) {
        // 不处理 UI 显隐
    }

    public void setPluginClasses(List<Class<? extends SubModule>> classes) {
        // Unchanged lists (same reference or equal) are skipped.
        if (pluginClasses == classes || ObjectsCompat.objectsEqual(pluginClasses, classes)) {
            return;
        }
        // Diff example: old [A, B] and new [B, C]. The removal list becomes [A], so A's component
        // is removed. The add list is [B, C] minus [A, B], which is [C], so a C submodule is
        // created and added.
        ArrayList<Class<? extends SubModule>> list = new ArrayList<>(pluginClasses);
        // 清除不需要的插件
        list.removeAll(classes);
        for (Class<? extends SubModule> clz : list) {
            removeComponent(clz);
        }
        // 添加新的插件
        list.clear();
        list.addAll(classes);
        list.removeAll(pluginClasses);
        for (Class<? extends SubModule> clz : list) {
            addComponents(TVMediaPlayerUtils.createSubmodule(clz, this));
        }
        // The caller's list object itself is kept, so later changes to it affect the next
        // comparison.
        pluginClasses = classes;
    }

    @Override
    protected Class getPlayerClass() {
        return UnifiedPlayerPresenter.class;
    }

    @Override
    public void exitPlayer() {
        super.exitPlayer();
        // The player is stopped after the parent's exit logic has run.
        stopPlayer();
    }

    @Override
    protected void onPaused() {
        super.onPaused();
        // Components are paused, started, stopped or destroyed only after the matching parent
        // callback.
        getComponentManager().pauseAll();
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        getComponentManager().startAll();
        // enterTime is set only when zero, so a restart after onStopped (which zeroes it) starts a
        // new timing while other marks stay.
        if (loadTiming == null) {
            loadTiming = new PageLoadTracker.PageLoadTiming();
        }
        // enterTime is set only while zero. onStopped zeroes it, so each restart begins a new
        // enter mark while the other marks stay.
        if (loadTiming.enterTime == 0) {
            loadTiming.enterTime = SystemClock.elapsedRealtime();
            TVCommonLog.isDebug();
        }
    }

    @Override
    protected void onStopped() {
        super.onStopped();
        getComponentManager().stopAll();
        // Durations are reported as page params on each stop, then enterTime is zeroed for the
        // next start.
        if (loadTiming != null) {
            loadTiming.leaveTime = SystemClock.elapsedRealtime();
            TVCommonLog.isDebug();
            FragmentActivity activity = this.activity;
            // Without an activity the params are skipped, but enterTime is still reset.
            if (activity != null) {
                DataTongReporter.setPageParam(activity, "before_play_lvtm", loadTiming.getFullDelay());
                DataTongReporter.setPageParam(activity, "after_play_lvtm", loadTiming.getExitDuration());
            }
            loadTiming.enterTime = 0;
        }
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        getComponentManager().destroyAll();
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // 依次交给各级 helper 处理，被消费后即返回
        ActivityResultListener helper = getComponentManager().dispatchActivityResult(requestCode, resultCode, data);
        if (helper != null) {
            TVCommonLog.i(logTag, "onActivityResult: consumed by " + PlayerUtils.describe(helper));
            return;
        }
        // Shared modules are tried in map iteration order, and only those implementing
        // ActivityResultListener count. The first to return true ends dispatch, without a log
        // line.
        for (PlayerModule window : getSharedModels().values()) {
            helper = ActionValueUtils.castIfInstance(window, ActivityResultListener.class);
            if (helper != null && helper.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        helper = dispatchToHelpers(requestCode, resultCode, data);
        if (helper != null) {
            TVCommonLog.i(logTag, "onActivityResult: consumed by " + PlayerUtils.describe(helper));
            return;
        }
        // The parent sees the result only when no earlier stage consumed it.
        super.dispatchActivityResult(requestCode, resultCode, data);
    }

    private ActivityResultListener dispatchToHelpers(int requestCode, int resultCode, Intent data) {
        // The player helper searches both the modules and the shared models for a consumer.
        return getPlayerHelper().dispatchActivityResult(requestCode, resultCode, data, getModules(), getSharedModels());
    }

    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        if (windowType == MediaPlayerConstants.WindowType.FULL) {
            // The first full-screen time is recorded only once per timing object, while the field
            // is still zero.
            if (loadTiming != null && loadTiming.firstFullTime == 0) {
                loadTiming.firstFullTime = SystemClock.elapsedRealtime();
                TVCommonLog.isDebug();
            }
        } else if (this.windowType == MediaPlayerConstants.WindowType.FULL && windowType == MediaPlayerConstants.WindowType.SMALL) {
            if (loadTiming != null) {
                loadTiming.lastSmallTime = SystemClock.elapsedRealtime();
                TVCommonLog.isDebug();
            }
        }
        super.onWindowTypeChanged(windowType);
    }

}
