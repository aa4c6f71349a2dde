/*
 * Keeps one lazily created UnifiedPlayerFragment in step with this controller's play model.
 * onCreate subscribes to the sub-controller LiveData and to the global current model; bindModel
 * feeds the owned model's LiveData into that sub-controller state, whose play state, anchor
 * config, plugin classes and param provider come back into setPlayState, updateAnchorArgs and the
 * setters. Leaving stop, a new video or a switched playlist sets openPending and calls
 * openPlayerIfReady, which checks isReadyToOpen, then preloads or opens the fragment and applies
 * the Anchor to the page's PlayerLayer. Stop and the blocked, empty or position-less playlist
 * callbacks pause the fragment instead.
 */
package com.tencent.qqlivetv.windowplayer.controller;

import androidx.lifecycle.LiveData;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.widget.toast.ToastHelper;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.UnifiedPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import anchor.AnchorConfig;
import anchor.VisibilityAware;
import app.config2.LiveDataTransforms;
import app.detailcover.PlayParamBase;
import app.player.config.MinimalPlayerModules;
import app.player.config.PremiumPlayerModules;
import app.player.presenter.SubModule;
import onepage.OnePageUtils;
import playback.PlayModelStorage;
import playback.control.BasePlaylist;
import playback.control.ControlReader;
import playback.control.PlaylistGroup;
import playmodel.ModuleSupportPlayModel;

import java.util.Collections;
import java.util.List;

/**
 * Drives one player fragment for a ModuleSupportPlayModel. It opens, preloads or closes the player and
 * moves its anchor as the play state, the playlist and the current model change.
 */
public class NewUnifiedPlayController extends BasePlayController<ModuleSupportPlayModel> {

    /**
     * The hash code in the tag tells the log lines of separate controller instances apart.
     */
    private final String logTag;

    private final PlayerType playerType;

    /**
     * Starts at stop, so the first non-stop state always goes through reopenOnNewVideo in
     * applyPlayState.
     */
    private PlayState playState = PlayState.stop;

    /**
     * Created on demand by ensureFragment and then reused.
     */
    private UnifiedPlayerFragment<?> playerFragment = null;
    /**
     * Set by reopenOnNewVideo and cleared in openPlayerNow only when an open actually goes
     * through; while it is true, openPlayerNow reopens even a running fragment and
     * waitForFragmentReady does nothing.
     */
    private boolean openPending = false;

    /**
     * Plugin classes handed to the fragment on each open; setFragmentClasses maps null to an empty
     * list, so this is never null.
     */
    private List<Class<? extends SubModule>> fragmentClasses = Collections.emptyList();
    /**
     * The last AnchorConfig received; anchor is built from it with the fragment and applied to the
     * page's PlayerLayer.
     */
    private AnchorConfig anchorArgs = null;
    private Anchor anchor = null;
    private PlayParamBase paramProvider = null;

    /**
     * Wanted visibility, pushed to the anchor whenever it is a VisibilityAware, including each new
     * anchor set in setAnchor.
     */
    private boolean anchorVisible = false;

    /**
     * When true, the next onResume skips opening and refreshing playlists; onStart and onResume
     * both clear it.
     */
    private boolean skipNextOpen = false;
    /**
     * Whether the global current model is this controller's; regaining it while playing marks a
     * switch event pending on the fragment.
     */
    private boolean ownsCurrentPlaylist = false;

    public NewUnifiedPlayController(ModuleSupportPlayModel model) {
        super(model);
        logTag = "UnifiedPlayController_" + hashCode();

        playerType = (PlayerType) super.playerType;
    }

    @Override
    public boolean setPage(PlayerWindowOwner newPage) {
        // This must be computed before super.setPage replaces page. It is true only
        // when one page is swapped for another, not on the first attach.
        boolean changed = page != null && page != newPage;
        // If the base class refuses the page, nothing else here runs.
        if (!super.setPage(newPage)) {
            return false;
        }
        if (changed) {
            // An anchor built for the old page's player layer must not be reused on the new
            // one.
            anchor = null;
        }

        addSubController(PayResultController.class);

        // While playing, isReadyToOpen needs a page, so attaching one is a chance to open and to
        // write the report params.
        openPlayerIfReady();
        reportPageInfo();

        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All observers below are bound to this controller's lifecycle. Both getPlayState and
        // getPlayableState feed setPlayState; a repeated value is dropped in applyPlayState.
        PlayControllerLiveData viewModel = getSubControllerState();
        viewModel.getClassList().observe(this, this::setFragmentClasses);
        // The error value carries the PlayParamBase that later builds the external params for each
        // open.
        viewModel.getError().observe(this, this::setParamProvider);
        viewModel.getUiState().observe(this, this::updateAnchorArgs);

        viewModel.getPlayState().observe(this, this::setPlayState);
        viewModel.getFlag().observe(this, this::reportPlayed);
        viewModel.getPlayableState().observe(this, this::setPlayState);

        // Every change of the global current model goes to handleModelChanged, which decides
        // whether this controller still owns playback.
        PlayModelStorage.getCurrentModelLiveData().observe(this, this::handleModelChanged);
    }

    /**
     * Reacts to the global current play model. A model owned by another controller stops this one
     * from playing. This controller's own model, new or the same, is bound to the sub-controller state.
     */
    private void handleModelChanged(BasePlayModel model) {
        // A null model is ignored.
        if (model == null) {
            return;
        }
        if (!(model instanceof ModuleSupportPlayModel)) {
            TVCommonLog.e("UnifiedNewPlayController", "非新播放框架PlayModel类型!!!!!!!!!");
            return;
        }
        ModuleSupportPlayModel newModel = (ModuleSupportPlayModel) model;
        PlayControllerLiveData viewModel = getSubControllerState();
        // Another controller's model is current: writing stop into the view model comes back
        // through setPlayState and pauses this fragment.
        if (newModel.getController2() != this) {
            // 不是自己的
            if (playState == PlayState.playing) {
                viewModel.setPlayState(PlayState.stop);
            }
            ownsCurrentPlaylist = false;
            return;
        }

        // Own model again: if it is playing and this controller had lost ownership, the fragment
        // is told a switch event is pending. ensureFragment creates the fragment if none exists
        // yet.
        if (newModel == playModel) {
            // 如果是自己的
            if (playModel.getPlayState() == PlayState.playing && ensureFragment() != null && !ownsCurrentPlaylist) {
                ensureFragment().setSwitchEventPending(true);
            }
            ownsCurrentPlaylist = true;
        } else {
            // A different model of this controller replaces the old one, so the old model's
            // LiveData is detached first and can no longer write into the view model.
            playModel.getStatusLiveData().removeObservers(this);
            playModel.getPlayStateLiveData().removeObservers(this);
            playModel.getPlayInfoLiveData().removeObservers(this);
            ((UnifiedPlayModel) playModel).getCurrentPlaylist().removeObservers(this);
            playModel.getPlayableData().removeObservers(this);
            if (playerFragment != null) {
                playerFragment.setPlayModel(newModel);
            }
        }
        // Both branches rebind, so the view model always reflects the model that is now current.
        bindModel(viewModel, newModel);
    }

    private void bindModel(PlayControllerLiveData viewModel, ModuleSupportPlayModel newModel) {
        viewModel.setPlayerType((PlayerType) newModel.getPlayerType2());
        viewModel.setPlayerScene(newModel.getPlayerScene());
        // 绑定播放器状态
        newModel.getStatusLiveData().observe(this, viewModel::setError);
        // 处理播放暂停状态
        LiveData<PlayState> playableState = newModel.getPlayStateLiveData();
        // Example: a delay of 500 ms holds a pause for 500 ms, while a stop arrives at once.
        long duration = newModel.getTimeoutMillis();
        if (duration > 0) {
            // Play-state changes are held back by the model's delay, except the values listed
            // here (stop and null), which LiveDataTransforms.debounce passes at once. Zero or a
            // negative delay passes changes straight through.
            playableState = LiveDataTransforms.debounce(playableState, duration, new PlayState[]{PlayState.stop, null});
        }
        playableState.observe(this, viewModel::setPlayState);
        newModel.getPlayInfoLiveData().observe(this, viewModel::setModel);
        newModel.getCurrentPlaylist().observe(this, viewModel::setCurrentPlaylist);
        newModel.getPlayableData().observe(this, viewModel::setFlag);
        // playModel is replaced last; the next model change removes the observers added here from
        // it.
        playModel = newModel;
    }

    @Override
    protected BasePlayerFragment getPlayerFragment() {
        // Never returns null, since ensureFragment creates the fragment when needed.
        return ensureFragment();
    }

    private PlayerLayer findPlayerLayer() {
        // Without a page there is no layer, and every anchor step below is skipped.
        return page == null ? null : page.getPlayerLayer();
    }

    private void applyAnchor() {
        if (anchor == null) {
            return;
        }
        PlayerLayer playerLayer = findPlayerLayer();
        if (playerLayer == null) {
            return;
        }
        playerLayer.setAnchor(anchor);
    }

    /**
     * One fixed Runnable, so the delayed post in openPlayerIfReady and the removal in
     * postApplyAnchor refer to the same instance.
     */
    private final Runnable applyAnchorTask = this::applyAnchor;

    /**
     * Despite the name, the anchor is applied at once on the calling thread after a delayed task
     * is cancelled.
     */
    private void postApplyAnchor() {
        // 先移除尚未执行的延迟设置，再立即设置
        ThreadPoolUtils.removeRunnableOnMainThread(applyAnchorTask);
        applyAnchor();
    }

    /**
     * Detaches the old anchor only if the layer is still holding it, and returns true in that case
     * so the new anchor gets applied; any other anchor on the layer is left alone.
     */
    private boolean reattachAnchor() {
        if (anchor == null) {
            return false;
        }
        PlayerLayer playerLayer = findPlayerLayer();
        if (playerLayer == null) {
            return false;
        }
        Anchor currAnchor = playerLayer.getAnchor();
        if (currAnchor != anchor) {
            return false;
        }
        playerLayer.removeAnchor(anchor);
        return true;
    }

    private void updateAnchorArgs(AnchorConfig newArgs) {
        // Equal config with a built anchor is a no-op; equal config without an anchor still tries
        // to build one.
        if (anchorArgs != null && anchorArgs.equals(newArgs) && anchor != null) {
            return;
        }
        Anchor newAnchor = null;
        // No fragment means no anchor can be built yet; the config is still stored below, so
        // applyWindowType builds it later.
        if (newArgs != null && playerFragment != null) {
            newAnchor = newArgs.createAnchor(playerFragment, anchor);
            TVCommonLog.i(logTag, "setAnchorArgs: " + (newAnchor == anchor));
        }
        // A null anchor clears the current one only if a config existed before; with no prior
        // config nothing changes.
        if (newAnchor == null) {
            if (anchorArgs != null) {
                setAnchor(null);
            }
        } else {
            setAnchor(newAnchor);
        }
        anchorArgs = newArgs;
    }

    private void setAnchor(Anchor newAnchor) {
        if (anchor == newAnchor) {
            return;
        }
        // A relayout is needed when the old anchor was on the layer, or when there was no anchor
        // and a live fragment is playing or preloading; otherwise the anchor is only stored.
        boolean needRelayout = false;
        if (findPlayerLayer() != null) {
            if (anchor != null) {
                needRelayout = reattachAnchor();
            } else if (playState == PlayState.playing || playState == PlayState.preload) {
                // 必须要有播放器
                if (playerFragment != null && !playerFragment.isUninitialized() && !playerFragment.isIdle()) {
                    needRelayout = true;
                }
            }
        } else {
            TVCommonLog.w("UnifiedNewPlayController", "setAnchor: fail to get player layer");
        }
        // 更新
        anchor = newAnchor;
        // A new anchor takes the current visibility at once, so a hidden preload stays hidden
        // after a swap.
        if (anchor instanceof VisibilityAware) {
            ((VisibilityAware) anchor).setVisible(anchorVisible);
        }

        if (needRelayout) {
            postApplyAnchor();
        }
    }

    private void setFragmentClasses(List<Class<? extends SubModule>> list) {
        fragmentClasses = list == null ? Collections.emptyList() : list;
    }

    private void setParamProvider(PlayParamBase provider) {
        paramProvider = provider;
    }

    @Override
    public void onStart() {
        super.onStart();
        TVCommonLog.i(logTag, "onStart");
        skipNextOpen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        TVCommonLog.i(logTag, "onResume: " + skipNextOpen);
        // Opening and refreshing happen on each resume unless skipNextOpen was set since the last
        // onStart.
        if (!skipNextOpen) {
            openPlayerIfReady();
            refreshPlaylists();
        }
        skipNextOpen = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        TVCommonLog.i(logTag, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        TVCommonLog.i(logTag, "onStop");
    }

    /**
     * Clears the playlist's auto-play flag on every update, even when the state is null or
     * unchanged.
     */
    private void setPlayState(PlayState state) {
        if (state != null) {
            applyPlayState(state);
        }
        // The flag is cleared after any update, so a playlist's auto-play applies only up to the
        // first state update that follows.
        if (getCurrentPlaylist() != null) {
            getCurrentPlaylist().setAutoPlay(false);
        }
    }

    private void applyPlayState(PlayState newPlayableState) {
        // Equal states are dropped, so the two play-state sources in onCreate cannot trigger the
        // same transition twice.
        if (playState == newPlayableState) {
            return;
        }
        TVCommonLog.i(logTag, "setPlayableState: " + newPlayableState);
        PlayState oldState = playState;
        playState = newPlayableState;

        // Leaving stop never reaches the switch: for example stop to playing sets openPending,
        // refreshes playlists and calls openPlayerIfReady, which shows the window if the checks
        // pass.
        if (oldState == PlayState.stop) {
            // 从不可播放转为可播放时，复查播放状态
            reopenOnNewVideo();
            return;
        }
        // stop pauses and hides the player; preload waits for the fragment and applies the anchor
        // hidden; playing and any other state report the page, attach the callback, apply the
        // anchor and show it.
        switch (playState) {
            case stop:
                // 关闭播放器
                closeFragment();
                // 隐藏
                setAnchorVisible(false);
                break;
            case preload:
                // 预加载
                waitForFragmentReady();
                postApplyAnchor();
                setAnchorVisible(false);
                break;
            default:
                reportPageInfo();
                // 常规播放
                attachFragmentCallback();
                // 必须刷新
                postApplyAnchor();
                setAnchorVisible(true);
                break;
        }
    }

    private void reportPageInfo() {
        // The readiness checks guarantee a current playlist below.
        if (!isReadyToOpen()) {
            return;
        }
        BasePlaylist playList = getCurrentPlaylist();
        Video video = playList.getVideo();
        // The cover id is skipped when empty. The vid is always set; a null vid is sent as "".
        String cid = video == null ? null : video.coverId;
        if (!TextUtils.isEmpty(cid)) {
            cid = DatongReportHelper.notNull(cid);
            DatongReportHelper.putReportParam(OnePageUtils.getVideoReportOwner(page), "pg_cid", cid);
            DatongReportHelper.putReportParam(OnePageUtils.getPlayerLayer(page), "pg_cid", cid);
        }
        String vid = DatongReportHelper.notNull(playList.getVid());
        DatongReportHelper.putReportParam(OnePageUtils.getVideoReportOwner(page), "pg_vid", vid);
        DatongReportHelper.putReportParam(OnePageUtils.getPlayerLayer(page), "pg_vid", vid);
    }

    private void reportPlayed(Boolean showDialog) {
        // Only an explicit true marks the page as played; null and false are ignored.
        if (showDialog == null || !showDialog) {
            return;
        }
        DatongReportHelper.putReportParam(OnePageUtils.getVideoReportOwner(page), "is_played", "1");
        DatongReportHelper.putReportParam(OnePageUtils.getPlayerLayer(page), "is_played", "1");
    }

    /**
     * Repeated values are ignored. Otherwise this only updates the current anchor, if it is a
     * VisibilityAware.
     */
    private void setAnchorVisible(boolean visible) {
        if (anchorVisible == visible) {
            return;
        }
        TVCommonLog.i(logTag, "setAnchorVisible: " + visible);
        anchorVisible = visible;
        if (anchor instanceof VisibilityAware) {
            ((VisibilityAware) anchor).setVisible(anchorVisible);
        }
    }

    private void restoreSmallWindow2() {
        if (playerFragment == null) {
            return;
        }
        // An uninitialized fragment has no window to restore, so the global call is skipped.
        if (playerFragment.isUninitialized()) {
            return;
        }
        MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
    }

    private void setFullScreenWindow() {
        if (playerFragment == null) {
            return;
        }
        if (playerFragment.isUninitialized()) {
            return;
        }
        MediaPlayerLifecycleManager.getInstance().setFullScreen();
    }

    private void closeFragment() {
        if (playerFragment == null) {
            return;
        }
        // Only a fragment that is initialized and not idle is paused; the other cases return
        // quietly.
        if (playerFragment.isUninitialized()) {
            return;
        }
        if (playerFragment.isIdle()) {
            return;
        }
        playerFragment.pausePlayer2();
    }

    private void reopenOnNewVideo() {
        // openPending makes openPlayerNow reopen even a fragment that is already running.
        openPending = true;
        refreshPlaylists();
        openPlayerIfReady();
    }

    private boolean isReadyToOpen() {
        // Checks run in order and each failure logs its reason: not stop, page present when
        // playing, resumed, playlist present, position not negative, and pending events allowed.
        if (playState == PlayState.stop) {
            TVCommonLog.w(logTag, "isReadyToOpenPlayer: not playable");
            return false;
        }
        if (playState == PlayState.playing) {
            // preload 状态无需页面
            if (page == null) {
                // playing状态必须要有页面
                TVCommonLog.w(logTag, "isReadyToOpenPlayer: missing activity");
                return false;
            }
        }
        if (!isResumed()) {
            TVCommonLog.w(logTag, "isReadyToOpenPlayer: page not resumed");
            return false;
        }
        BasePlaylist playList = getCurrentPlaylist();
        if (playList == null) {
            TVCommonLog.w(logTag, "isReadyToOpenPlayer: playlist not existed");
            return false;
        }
        // A negative position, such as -1, means no item is selected, so there is nothing to open.
        if (playList.getPosition() < 0) {
            TVCommonLog.w(logTag, "isReadyToOpenPlayer: playlist position invalid");
            return false;
        }
        if (!hasPendingEvents()) {
            TVCommonLog.w(logTag, "isReadyToOpenPlayer: disable to auto play");
            return false;
        }
        return true;
    }

    void openPlayerIfReady() {
        if (!isReadyToOpen()) {
            TVCommonLog.w(logTag, "openPlayerIfReady: not ready to open");
            return;
        }
        BasePlaylist playList = getCurrentPlaylist();
        // The fragment is created here if needed and stored for all later steps.
        playerFragment = ensureFragment();
        if (playerFragment == null) {
            return;
        }

        // No page but preload state: the video is only preloaded, with no window set-up and no
        // anchor.
        if (isPreloadOnly()) {
            //仅为预加载，无activity
            playerFragment.preloadVideo(playList, getExternalParam(playList));
            waitForFragmentReady();
            return;
        }

        // Preload with a page opens the player behind a hidden anchor; playing shows the anchor
        // and opens.
        if (playState == PlayState.preload) {
            setAnchorVisible(false);
            openPlayerNow(playerType, playList);
            waitForFragmentReady();
            postApplyAnchor();
        } else if (playState == PlayState.playing) {
            reportPageInfo();
            setAnchorVisible(true);
            openPlayerNow(playerType, playList);
            if (playList.isAutoPlay()) {
                // For auto-play playlists, the anchor is applied 200 ms later on the main
                // thread. postApplyAnchor cancels this if it runs first.
                ThreadPoolUtils.postDelayRunnableOnMainThread(applyAnchorTask, 200);
            } else {
                postApplyAnchor();
            }
        }
    }

    private void openPlayerNow(PlayerType playerType, BasePlaylist playList) {
        // 窗口调整
        playerFragment = ensureFragment();
        // The window is set up when the fragment is detached or no anchor exists yet. The anchor
        // is built there from the stored arguments.
        if (playerFragment.isDetached() || anchor == null) {
            // applyWindowType also builds the anchor from anchorArgs, so a missing anchor is made
            // here.
            applyWindowType(playerType);
        }
        // A running fragment is left alone unless a reopen is pending; an uninitialized or idle
        // fragment always opens.
        if (!playerFragment.isUninitialized() && !playerFragment.isIdle() && !openPending) {
            return;
        }

        TVCommonLog.i(logTag, "openPlayerNow: opened");
        openPending = false;
        // 清理状态
        playerFragment.enterIfReady();

        playerFragment.setPluginClasses(fragmentClasses);
        // 打开视频
        boolean quickResume = TextUtils.equals(playList.getVid(), playerFragment.getCurrentVid())
                && playerFragment.getPlayerHelper().getCurrentVideo() != null
                && playerFragment.getPlayerMgr().isPreparedState();
        if (quickResume) {
            playerFragment.isPlayable(playList);
            playerFragment.getPlayerHelper().seekPlayer(0);
        } else {
            playerFragment.openVideo(playList, getExternalParam(playList));
        }
    }

    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        super.onWindowTypeChanged(windowType);
        // Only the detail player reacts to full screen: a ready player resumes, an idle one is
        // reopened.
        if (playerType == PlayerType.detail && windowType == MediaPlayerConstants.WindowType.FULL) {
            if (playerFragment.isPlayerReady()) {
                playerFragment.getPlayerHelper().resumePlayer();
            } else if (playerFragment.isIdle()) {
                reopenPlayer();
            }
        }
    }

    private void reopenPlayer() {
        TVCommonLog.i(logTag, "reopenPlayer");
        PlaylistGroup playInfo = getPlaylistCollection();
        BasePlaylist playList = getCurrentPlaylist();
        if (playList == null || playInfo == null) {
            return;
        }
        // Posted to the front of the main queue; the captured group and list are checked again
        // when it runs, so a change in between refreshes nothing.
        ThreadPoolUtils.postOnMainThreadAtFrontOfQueue(() -> reopenIfCurrent(playInfo, playList));
    }

    private void reopenIfCurrent(PlaylistGroup info, BasePlaylist list) {
        // Identity checks, not equality: an equal but replaced playlist does not refresh.
        if (getPlaylistCollection() == info && getCurrentPlaylist() == list) {
            info.scheduleRefresh(list);
        }

    }

    /**
     * 窗口设定
     */
    private void applyWindowType(PlayerType playerType) {
        if (playerFragment == null) {
            return;
        }
        // 获取anchor参数，设置player layer layout参数
        if (anchorArgs != null) {
            // 如果新的与旧的不一致，才需要重新设置
            setAnchor(anchorArgs.createAnchor(playerFragment, anchor));
        }

        // 处理播放窗口
        playerFragment.enterIfReady();
        // Types that are full screen only go full screen; all others return to the small window.
        if (playerType.isOnlyFullScreen()) {
            setFullScreenWindow();
        } else {
            restoreSmallWindow2();
        }
    }

    /**
     * 获取播放外部参数
     */
    private PlayExternalParam getExternalParam(BasePlaylist playList) {
        // Without a provider the fragment gets null external params.
        return paramProvider == null ? null : paramProvider.buildExternalParam(playList);
    }

    private void attachFragmentCallback() {
        if (playerFragment == null) {
            return;
        }
        playerFragment.notifyMessage(this);
    }

    /**
     * 等待播放器处于预加载状态
     */
    private void waitForFragmentReady() {
        UnifiedPlayerFragment<?> fragment = playerFragment;
        // Nothing is sent while an open is pending or the fragment is missing, uninitialized or
        // idle.
        if (fragment == null || fragment.isUninitialized() || fragment.isIdle() || openPending) {
            return;
        }
        // The condition passed with the event reads the fragment captured here, not the field.
        fragment.sendEvent(this, () -> isPreloadReady(fragment));
    }

    private boolean isPreloadReady(UnifiedPlayerFragment<?> fragment) {
        // True only while resumed, the fragment is initialized and the state is still preload.
        return isResumed() && !fragment.isUninitialized() && playState == PlayState.preload;
    }

    @Override
    public int getCurrentPosition() {
        if (playerFragment == null) {
            // Integer.MIN_VALUE stands for no fragment, not a real index.
            return Integer.MIN_VALUE;
        }
        return playerFragment.getCurrentIndex();
    }

    @Override
    protected void onNoCollection() {
        // 不可继续播放
        TVCommonLog.i(logTag, "handlePlaylistsBlocked");
        closeFragment();
    }

    @Override
    protected void onPlaylistEmptyState() {
        TVCommonLog.i(logTag, "handleNoPlaylists");
        closeFragment();
        // An empty state also returns the player to the small window, unlike the other close
        // callbacks.
        restoreSmallWindow2();
    }

    @Override
    protected void onPositionUnchanged(BasePlaylist playList) {
    }

    @Override
    protected void onPlaylistAvailable() {
        TVCommonLog.i(logTag, "handleCurrentPlaylistNoPos");
        closeFragment();
    }

    @Override
    protected void onNoPlaylist() {
        TVCommonLog.i(logTag, "handleCurrentPlaylistNoPos");
        closeFragment();
    }

    @Override
    protected void onPlaylistLeft(BasePlaylist newList) {
        TVCommonLog.i(logTag, "handlePlaylistUpdate: " + newList.getSize());
        // The fragment checks the new list; nothing is reopened.
        if (playerFragment != null) {
            playerFragment.isPlayable(newList);
        }
    }

    @Override
    protected void onVideoChanged(BasePlaylist newList) {
        String newVid = newList.getVid();
        TVCommonLog.i(logTag, "onNewVid: " + "new_vid = " + newVid
                + ", quick_open = " + newList.isTimedVideoTarget());
        // Any new vid goes through the full reopen path, the same as leaving stop.
        reopenOnNewVideo();
    }

    @Override
    protected void onPositionShifted(BasePlaylist newList) {
        TVCommonLog.i(logTag, "handleNewPosition: ");
    }

    @Override
    protected void onPositionJumped(BasePlaylist newList) {
        TVCommonLog.i(logTag, "handleShiftPosition: " + newList.getPosition());
    }

    @Override
    protected void onPlaylistSwitched(BasePlaylist oldList, BasePlaylist newList) {
        ControlReader infoProvider = newList.getReader();
        String newId = infoProvider == null ? null : infoProvider.getCoverId();
        String newTitle = infoProvider == null ? null : infoProvider.getTitle();
        String newVid = newList.getVid();
        TVCommonLog.i(logTag, "handleNewPlaylist: " + "new_id = " + newId + ", new_title = " + newTitle
                + ", new_vid = " + newVid + ", quick_open = " + newList.isTimedVideoTarget()
                + ", pre_play = " + newList.isPlainVideoTarget());

        // The same-video checks apply only to a running fragment that is not stopping; otherwise
        // the playlist is always reopened.
        if (playerFragment != null && !playerFragment.isUninitialized() && !playerFragment.isIdle()
                && !playerFragment.isStopPending()) {
            String curVid = playerFragment.getCurrentVid();
            TVCommonLog.i(logTag, "handleNewPlaylist: curVid = " + curVid);
            if (TextUtils.equals(curVid, newVid)) {
                // 同一个视频
                boolean oldQuickOpen = (oldList != null && oldList.isTimedVideoTarget());
                boolean oldPrePlay = (oldList != null && oldList.isPlainVideoTarget());
                // Restart is forced when the old list was neither a timed nor a plain video
                // target, which includes a null old list.
                boolean openForceRestart = !oldQuickOpen && !oldPrePlay;
                // Example: same vid and playable with an old plain target resets the window; with
                // neither flag it shows the already-playing toast; with only a timed target it
                // does nothing; every playable case returns without reopening.
                if (playerFragment.isPlayable(newList)) {
                    if (openForceRestart) {
                        ToastHelper.getInstance()
                                .showToast(R.string.player_menu_toast_already_playing_content);
                    } else if (oldPrePlay) {
                        playerFragment.resetWindow();
                    }
                    return;
                }
            }
        }
        // 重启当前播放列表
        reopenOnNewVideo();
    }

    protected UnifiedPlayerFragment ensureFragment() {
        if (playerFragment == null) {
            playerFragment = new UnifiedPlayerFragment<>(playerType);
            // Only the detail player picks a layout, minimal or premium by the global config;
            // other types keep the fragment default.
            if (playerType == PlayerType.detail) {
                // 简单操作配置
                if (MediaPlayerManager.getPlayerConfig().isSimplePlay()) {
                    playerFragment.setLayout(MinimalPlayerModules.class);
                } else {
                    playerFragment.setLayout(PremiumPlayerModules.class);
                }
            }
            // The current model is set once at creation; later models reach it through
            // handleModelChanged.
            playerFragment.setPlayModel(playModel);
        }
        return playerFragment;
    }

    public boolean isPreloadOnly() {
        // Preload-only means there is no page, yet the page counts as resumed and the state is
        // preload.
        return page == null && isResumed() && playState == PlayState.preload;
    }

}
