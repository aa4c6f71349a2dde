package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.content.Intent;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.datong.DataTongReporter;
import com.tencent.qqlivetv.detail.fragment.PlayTiming;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.media.MediaPlayer;
import com.tencent.qqlivetv.search.play.PlayList;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindow;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.UnifiedPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.helper.PlayerControlViewModel;
import app.config2.ActivityResultListener;
import app.config2.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.plugin.UiModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UnifiedPlayerFragment<P extends UnifiedPlayerPresenter> extends ModularPlayerFragment<P>  {

    private final String logTag = "UnifiedPlayerFragment_" + hashCode();
    /**
     * Starts empty so setPluginClasses can compare and diff against it without a null check.
     */
    private List<Class<? extends UiModule>> pluginClasses = Collections.emptyList();
    private boolean frozen = false;
    private boolean stopPending = false;
    private boolean openPending = false;
    private PlayList pendingPlaylist = null;
    private PlayExternalParam pendingParam = null;
    private PlayTiming.Record loadTiming = null;

    public UnifiedPlayerFragment(PlayerType playerType) {
        super(playerType);
        TVCommonLog.i(logTag, playerType.getName());
    }

    @Override
    public void onEnter() {
        super.onEnter();
        ((PlayerControlViewModel) getPlayerHost().getViewModel(PlayerControlViewModel.class)).getFrozenState().a(getPlayerHost().getLifecycleOwner(0), frozen -> setFrozen(frozen));
    }

    /**
     * A null value counts as not frozen. Repeating the same state does nothing.
     */
    private void setFrozen(Boolean b) {
        boolean value = b != null && b;
        if (frozen == value) {
            return;
        }
        TVCommonLog.i(logTag, "setFrozen: " + value);
        frozen = value;
        // Pending state is cleared before replay, so a stop or open issued during replay is not
        // lost or run twice. Stop runs before open, so the restored open is not stopped right
        // away.
        if (!frozen) {
            boolean shouldStop = stopPending;
            boolean shouldOpen = openPending;
            PlayList playlist = pendingPlaylist;
            PlayExternalParam param = pendingParam;
            stopPending = false;
            openPending = false;
            pendingPlaylist = null;
            pendingParam = null;
            if (shouldStop) {
                TVCommonLog.i(logTag, "setFrozen: restore stop");
                stopWindowPlayer();
            }
            if (shouldOpen) {
                TVCommonLog.i(logTag, "setFrozen: restore open");
                openVideo(playlist, param);
            }
        }
    }

    public void preloadVideo(PlayList playlist, PlayExternalParam param) {
        if (playlist == null) {
            TVCommonLog.w(logTag, "preloadVideo: playlist is null");
            return;
        }
        // Preloading activates an inactive fragment first.
        if (isInactive()) {
            activate();
        }
        getPlayer().preloadPlayList(playlist, false, param);
    }

    public void openVideo(PlayList playlist, PlayExternalParam param) {
        if (playlist == null) {
            TVCommonLog.w(logTag, "openVideo: playlist is null");
            return;
        }
        ensureReady();
        // While frozen only the last open is kept; earlier pending opens are overwritten.
        if (frozen) {
            TVCommonLog.i(logTag, "openVideo: frozen! save params for later");
            openPending = true;
            pendingPlaylist = playlist;
            pendingParam = param;
            return;
        }
        player.startPlay(playlist, param);
        Boolean forbidTips = (Boolean) getPlayerHost().getExtra("forbid_history_tips", Boolean.class, false);
        // The forbid-history-tips flag is used once: after applying it, the extra is reset to
        // false.
        if (forbidTips && getPlayerHost().getTipsController() != null) {
            TVCommonLog.i(logTag, "openVideo: forbidHistoryTips ");
            getPlayerHost().getTipsController().setForbidHistoryTips(true);
            getPlayerHost().putExtra("forbid_history_tips", false);
        }
        getLifecycleHelper().onVideoOpened();
    }

    public boolean isPlayable(PlayList playlist) {
        if (player != null) {
            return player.canPlay(playlist);
        }
        return false;
    }

    public void resetWindow() {
        getPlayerHost().reset();
    }

    /**
     * Integer.MIN_VALUE means there is no current index: no player, idle, or no model or
     * collection.
     */
    public int getCurrentIndex() {
        MediaPlayer mediaPlayer = (MediaPlayer) this.mediaPlayer;
        if (mediaPlayer == null) {
            return Integer.MIN_VALUE;
        }
        if (mediaPlayer.getOverallState().isState(OverallState.IDLE)) {
            return Integer.MIN_VALUE;
        }
        com.tencent.qqlivetv.tvplayer.model.PlayerModel playerModel = mediaPlayer.getPlayerModel();
        if (playerModel == null) {
            return Integer.MIN_VALUE;
        }
        VideoCollection collection = playerModel.getVideoCollection();
        if (collection == null) {
            return Integer.MIN_VALUE;
        }
        return collection.getCurrentIndex();
    }

    @Override
    public void stopWindowPlayer() {
        // A stop while frozen is deferred and replayed in setFrozen(false), before any pending
        // open.
        if (frozen) {
            TVCommonLog.i(logTag, "stopWindowPlayer: frozen! stop later");
            stopPending = true;
            return;
        }
        super.stopWindowPlayer();
        getLifecycleHelper().onPlayerStopped();
    }

    public boolean isStopPending() {
        return stopPending;
    }

    @Override
    public void setUiVisible(boolean visible) {
        // 不处理 UI 显隐
    }

    public void setPluginClasses(List<Class<? extends UiModule>> classes) {
        // Unchanged lists (same reference or equal per the support helper) are skipped.
        if (pluginClasses == classes || android.support.v4.d.k.a(pluginClasses, classes)) {
            return;
        }
        // Two diffs reuse one list: first old minus new are removed, then new minus old are added.
        // Plugins in both are kept untouched.
        ArrayList<Class<? extends UiModule>> list = new ArrayList<>(pluginClasses);
        // 清除不需要的插件
        list.removeAll(classes);
        for (Class<? extends UiModule> clz : list) {
            removeModule(clz);
        }
        // 添加新的插件
        list.clear();
        list.addAll(classes);
        list.removeAll(pluginClasses);
        for (Class<? extends UiModule> clz : list) {
            addModules(new UiModule[]{PlayerEventHandler.createModule(clz, this)});
        }
        // Stores the caller's list itself, so later changes by the caller affect the next diff.
        pluginClasses = classes;
    }

    @Override
    protected Class getPresenterClass() {
        return UnifiedPlayerPresenter.class;
    }

    @Override
    public void onExit() {
        super.onExit();
        commitReport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getLifecycleHelper().onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getLifecycleHelper().onStart();
        // startTime is set only when zero, so a restart after onStop (which zeroes it) starts a
        // new timing while other marks stay.
        if (loadTiming == null) {
            loadTiming = new PlayTiming.Record();
        }
        if (loadTiming.startTime == 0) {
            loadTiming.startTime = SystemClock.elapsedRealtime();
            TVCommonLog.isDebug();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getLifecycleHelper().onStop();
        // Durations are reported as page params on each stop, then startTime is zeroed for the
        // next start.
        if (loadTiming != null) {
            loadTiming.stopTime = SystemClock.elapsedRealtime();
            TVCommonLog.isDebug();
            FragmentActivity activity = this.activity;
            if (activity != null) {
                DataTongReporter.setPageParam(activity, "before_play_lvtm", loadTiming.getBeforePlayDuration());
                DataTongReporter.setPageParam(activity, "after_play_lvtm", loadTiming.getAfterPlayDuration());
            }
            loadTiming.startTime = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLifecycleHelper().onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 依次交给各级 helper 处理，被消费后即返回
        ActivityResultListener helper = getLifecycleHelper().handleActivityResult(requestCode, resultCode, data);
        if (helper != null) {
            TVCommonLog.i(logTag, "onActivityResult: consumed by " + PlayerUtils.describe(helper));
            return;
        }
        for (PlayerWindow window : getWindows().values()) {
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
        super.onActivityResult(requestCode, resultCode, data);
    }

    private ActivityResultListener dispatchToHelpers(int requestCode, int resultCode, Intent data) {
        return getPlayerHost().dispatchActivityResult(requestCode, resultCode, data, new Map[]{getModules(), getWindows()});
    }

    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        // The first switch to full screen is timed once. The exit time is taken on each FULL to
        // SMALL switch, before super updates this.windowType.
        if (windowType == MediaPlayerConstants.WindowType.FULL) {
            if (loadTiming != null && loadTiming.fullScreenTime == 0) {
                loadTiming.fullScreenTime = SystemClock.elapsedRealtime();
                TVCommonLog.isDebug();
            }
        } else if (this.windowType == MediaPlayerConstants.WindowType.FULL && windowType == MediaPlayerConstants.WindowType.SMALL) {
            if (loadTiming != null) {
                loadTiming.exitFullTime = SystemClock.elapsedRealtime();
                TVCommonLog.isDebug();
            }
        }
        super.onWindowTypeChanged(windowType);
    }

}
