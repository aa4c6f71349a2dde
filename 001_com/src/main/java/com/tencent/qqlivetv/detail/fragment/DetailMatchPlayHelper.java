/*
 * Connects the match detail page's activity-scoped view model to one DetailMatchPlayModel. It
 * observes the match playlists, the match control info and the loading flag, decides whether
 * something can be played, and pushes the chosen source (the VOD playlist group or the static live
 * group) into a MediatorLiveData that the play model is bound to. Callers and observers share a
 * few flags (pending open, full screen on open, full screen, blocked playable state), and
 * checkPlayable and openPlayer carry out these pending requests once data arrives and the owner is
 * started. Window type changes reported by the play model drive entering and leaving full screen,
 * and match state is posted as a sticky event while the owner is started.
 */
package com.tencent.qqlivetv.detail.fragment;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.MediatorLiveData;

import playback.PlayModelStorage;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchCamera;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.detail.utils.StandaloneLogic;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.playhelper.OnePlayHelper;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.session.PlayerEventManager;

import app.detail2.DetailPageUtils;
import app.detail2.DetailMatchPlayModelSortFilter;
import app.detail2.DetailMatchViewModel;

import app.config2.PlayerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.detail4.MatchStateHolder;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;
import playback.control.SingleVideoTarget;

import app.search5.SearchUtils;
import app.search5.ViewExposeService;

import playmodel.DetailMatchPlayModel;

public class DetailMatchPlayHelper extends StandaloneLogic implements DetailMatchPlayModel.RefreshListener {
    /**
     * Shared empty group used to clear the player while keeping a non-null source; setControlInfo
     * and setPlaylistCollection clear with null instead.
     */
    private static final PlaylistGroup emptyCollection = new PlaylistGroup();
    /**
     * Single-entry group around a blank Video that stands for live playback; openPlayer sets it as
     * the source, and setControlInfo and isLivePlaylist compare against it by identity.
     */
    public static final PlaylistGroup liveCollection;
    private final String tag = PlayerUtils.describeWithName("DetailMatchPlayHelper", this);
    private final TvWidgetFragment owner;
    private final OnePlayHelper<DetailMatchPlayModel> onePlayHelper;
    private DetailMatchViewModel viewModel = null;
    private MatchControlInfo controlInfo = null;
    private PlaylistGroup playlistCollection = null;
    private BasePlaylist currentPlaylist = null;
    /**
     * Pending open request; only checkPlayable acts on it, once the match is playable and the
     * owner is started, and openPlayer and exitFullScreenMode clear it.
     */
    private boolean openWhenPlayable = false;
    /**
     * Full screen intent that openPlayer consumes after it sets a source; clickToPlay,
     * prepareOpen, setPlaylistMode and openPlayerFullScreen set it.
     */
    private boolean fullScreenWhenOpen = false;
    /**
     * Last full screen state derived from windowType; only updateFullScreenState changes it, so
     * enter/exit run once per transition.
     */
    private boolean fullScreen = false;
    /**
     * Set by resetState so that, while full screen, the temporary unplayable state caused by
     * clearing data is not pushed to the play model; cleared as soon as checkPlayable finds the
     * match playable.
     */
    private boolean playableBlocked = false;
    private MediaPlayerConstants.WindowType windowType = null;
    /**
     * The play model reads its play info from here through bindPlayInfoSource; it holds null,
     * emptyCollection, playlistCollection or liveCollection.
     */
    private final MediatorLiveData<PlaylistGroup> playerSource = new MediatorLiveData<>();

    static {
        Video video = new Video();
        liveCollection = PlaylistGroup.createSingle(new SingleVideoTarget(video));
    }

    /**
     * Setup order matters: the play model is obtained and given its listener and source before the
     * view model observers are added, so their first values land on a fully wired model.
     */
    public DetailMatchPlayHelper(TvWidgetFragment owner) {
        super(owner);
        this.owner = owner;

        PlayerWindowOwner playerPage = getPlayerPage();
        if (playerPage == null) {
            PlayerAssertLog.failAssertWithMessage("DetailMatchPlayHelper", "DetailMatchPlayHelper: playerPage is null");
        }
        DetailMatchPlayModel playModel = PlayModelStorage.obtainModelForPlayer(DetailMatchPlayModel.class, playerPage);
        // The sort policy is registered under the match activity's class name, for every helper
        // instance that is created.
        PlayModelStorage.registerPolicy(DetailMatchActivity.class.getName(), new DetailMatchPlayModelSortFilter());
        playModel.setLifecycleOwner(playerPage);
        onePlayHelper = new OnePlayHelper<>(playModel);
        onePlayHelper.setPlayerPage(playerPage);

        playModel.setRefreshListener(this);
        playModel.bindPlayInfoSource(playerSource);
        playModel.getWindowTypeLiveData().observe(owner, this::setWindowType);

        // observe the activity-scoped DetailMatchViewModel
        DetailMatchViewModel model = getViewModel();
        // These observers use the owner's lifecycle, so values arrive only while it is at least
        // started, and they drive every later playable check.
        model.getMatchResultLiveData().observe(owner, this::setPlaylistCollection);
        model.getMatchControlLiveData().observe(owner, this::setControlInfo);

        model.getLoadingLiveData().observe(owner, this::setIsInFirstPage);

        // controlInfo is still null here, so isPlayable returns false and the play model starts
        // unplayable until control info arrives.
        checkPlayable();
    }

    /**
     * Full screen is allowed only when the current global play model is this helper's, the owner
     * resolves to a player window, and its player layer exists and has an anchor.
     */
    private boolean canSetFullScreenNow() {
        // 当前播放场景不是赛事
        if (PlayModelStorage.getCurrentModel() != onePlayHelper.getPlayer()) {
            TVCommonLog.i(tag, "canSetFullScreenNow: not playing match");
            return false;
        }
        PlayerWindowOwner playerPage = getPlayerPage();
        if (playerPage == null) {
            TVCommonLog.i(tag, "canSetFullScreenNow: is not player activity");
            return false;
        }
        PlayerLayer playerLayer = playerPage.getPlayerLayer();
        if (playerLayer == null) {
            TVCommonLog.i(tag, "canSetFullScreenNow: has no player layer");
            return false;
        }
        return playerLayer.hasAnchor();
    }

    private void checkCurrentVideoStatus() {
        postVideoStatus(false);
    }

    /**
     * Posts only while started; onResume reposts later. The post happens when forceSync is true or
     * when obtain returns an object other than the current sticky event.
     */
    private void postVideoStatus(boolean forceSync) {
        // 只在激活状态下通知
        if (!isStarted()) {
            return;
        }
        com.lanvenex.video.data.jce.baseCommObj.Video video = PlaylistGroup.getAs(playlistCollection, com.lanvenex.video.data.jce.baseCommObj.Video.class);
        MatchStateHolder stickyEvent = InterfaceTools.getEventBus().getStickyEvent(MatchStateHolder.class);
        MatchStateHolder matchState = MatchStateHolder.obtain(stickyEvent, owner.getLifecycle(), controlInfo, video);
        // 禁止重复发射
        if (forceSync || stickyEvent != matchState) {
            // video can be null (no playlists yet), so the log falls back to a null vid.
            String vid = video == null ? null : video.vid;
            TVCommonLog.i(tag, "checkCurrentVideoStatus: " + vid + ", forceSync: " + forceSync);
            InterfaceTools.getEventBus().postSticky(matchState);
        }
    }

    /**
     * Example: windowType becomes FULL while fullScreen is false, so fullScreen turns true and
     * enterFullScreenMode runs once; a repeated FULL does nothing.
     */
    private void updateFullScreenState() {
        boolean isFull = windowType == MediaPlayerConstants.WindowType.FULL;
        if (fullScreen != isFull) {
            fullScreen = isFull;
            if (isFull) {
                enterFullScreenMode();
            } else {
                exitFullScreenMode();
            }
        }
    }

    /**
     * Example: after resetState while full screen, playableBlocked is true and isPlayable is
     * false, so setPlayableState is skipped and the play model keeps its previous state; outside
     * full screen the model is marked unplayable.
     */
    private void checkPlayable() {
        boolean playable = isPlayable();
        TVCommonLog.i(tag, "checkPlayable: " + playable);

        if (playable) {
            playableBlocked = false;
            setPlayableState(true);
        } else {
            if (fullScreen) {
                // 全屏状态时，如果没有被阻塞则设为不可播放
                if (!playableBlocked) {
                    setPlayableState(false);
                }
            } else {
                // 非全屏状态一律设为不可播放
                setPlayableState(false);
            }
        }

        // The queued open runs only here, so a request made while stopped or before data arrives
        // waits for a later check.
        if (openWhenPlayable && playable && isStarted()) {
            openPlayer();
        }
    }

    /**
     * Lazily fetched from the activity scope; requireActivity throws if the owner is not attached.
     */
    private DetailMatchViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(getActivity()).get(DetailMatchViewModel.class);
        }
        return viewModel;
    }

    /**
     * True when at least one camera has a non-empty streamId; a null or empty list is false.
     */
    private static boolean hasValidCamera(ArrayList<MatchCamera> cameras) {
        if (cameras == null || cameras.isEmpty()) {
            return false;
        }
        for (MatchCamera c : cameras) {
            if (!TextUtils.isEmpty(c.streamId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Identity check against the single playlist inside liveCollection.
     */
    public static boolean isLivePlaylist(BasePlaylist playlist) {
        return liveCollection.getPlaylists().get(0) == playlist;
    }

    /**
     * Checked in order: a live match with a valid camera, then a selected playlist. With neither,
     * and the match not live, it selects a first playlist position as a side effect yet still
     * returns false. Example: liveStatus 1 with every streamId empty and no current playlist
     * returns false without selecting anything.
     */
    private boolean isPlayable() {
        if (controlInfo == null) {
            return false;
        }
        if (controlInfo.liveStatus == 1) {
            // 如果当前正在直播状态，则只要有包含有效 streamId 的直播源则可播
            if (hasValidCamera(controlInfo.matchCameras)) {
                TVCommonLog.i(tag, "isPlayable: valid live");
                return true;
            } else {
                // has streamId is empty in livePlaylist !!!
                TVCommonLog.w(tag, "isPlayable: has non valid stream");
            }
        }
        // 如果有选中的播放列表，则当前可播
        if (currentPlaylist != null) {
            return true;
        }
        // 非直播中，则找到第一个可用播放列表，且选中(初始化)
        if (controlInfo.liveStatus != 1) {
            // 这里保证不能返回空数组
            List<BasePlaylist> playlist = playlistCollection == null ? Collections.emptyList() : playlistCollection.getPlaylists();
            // 选中第一个可用播放列表
            selectPlayableIndex(playlist);
        }
        return false;
    }

    private boolean isStarted() {
        return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Ignores null and negative positions (openFromPlaylist sets -1) and playlists that are no
     * longer current; any other position opens the player without another isPlayable check.
     */
    private void onPlaylistIndexChanged(BasePlaylist playlist, Integer integer) {
        if (!(integer != null && integer >= 0)) {
            return;
        }
        if (currentPlaylist != playlist) {
            return;
        }
        checkCurrentVideoStatus();
        openPlayer();
    }

    private void enterFullScreenMode() {
        SearchUtils.stopGlideForActivity(getTvActivity());
    }

    /**
     * Leaving full screen drops any queued open and swaps the source for emptyCollection, then
     * resumes Glide and exposure dispatch.
     */
    private void exitFullScreenMode() {
        ViewExposeService.getInstance().scheduleDispatch();
        SearchUtils.startGlideForActivity(getTvActivity());
        clearPlayerSource();
        openWhenPlayable = false;
    }

    /**
     * Reached from clickToPlay only while live with a valid camera. With no playlist the live
     * source opens at once. Otherwise the selection is reset to -1 and the open is queued, so it
     * runs when the position becomes valid or checkPlayable next passes.
     */
    private void openFromPlaylist() {
        if (currentPlaylist == null) {
            markFullScreenWhenOpen();
            openIfPlayable();
        } else {
            // 清空之前的选中
            currentPlaylist.setPosition(-1);
            markFullScreenWhenOpen();
            openWhenPlayable();
        }
    }

    /**
     * Prefers VOD when a playlist is selected, then live. With neither, playerSource keeps its old
     * value, yet a full screen intent is still carried out.
     */
    private void openPlayer() {
        openWhenPlayable = false;
        TVCommonLog.i(tag, "openPlayer: called ");
        // 首先尝试使用点播数据
        if (currentPlaylist != null) {
            TVCommonLog.i(tag, "openPlayer: vod");
            playerSource.setValue(playlistCollection);
        } else if (controlInfo != null && controlInfo.liveStatus == 1) {
            // 次之尝试使用直播数据
            TVCommonLog.i(tag, "openPlayer: live");
            playerSource.setValue(liveCollection);
        }
        // 如果用户意图全屏，在开始播放后就需要全屏
        if (fullScreenWhenOpen) {
            fullScreenWhenOpen = false;
            openPlayerFullScreen(false);
        }
    }

    /**
     * Returns true when there is a current playlist, or when selectPlayableIndex finds a non-empty
     * list, and then queues the open; it returns false only when no playlists exist.
     */
    private boolean prepareOpen(boolean full) {
        // 优先使用当前播放列表
        if (currentPlaylist != null) {
            if (full) {
                markFullScreenWhenOpen();
            }
            openIfPlayable();
            return true;
        }
        // 再选择一次
        List<BasePlaylist> playlist = playlistCollection == null ? Collections.emptyList() : playlistCollection.getPlaylists();
        if (!selectPlayableIndex(playlist)) {
            return false;
        }
        if (full) {
            markFullScreenWhenOpen();
        }
        openWhenPlayable();
        return true;
    }

    /**
     * Returns true for any non-empty list, even when no playable video is found, and falls back to
     * position 0 of the first playlist. Example: with [A with none playable, B playable at 2], B
     * gets position 2 and A is left as is.
     */
    private boolean selectPlayableIndex(List<BasePlaylist> playlist) {
        if (playlist == null || playlist.isEmpty()) {
            // 还没有播放数据
            return false;
        }
        BasePlaylist firstPlaylist = null;
        for (BasePlaylist p : playlist) {
            // 查找第一个有可用视频的播放列表
            int index = DetailPageUtils.getFirstPlayableIndexInList(p.getVideoList());
            if (index >= 0) {
                p.setPosition(index);
                firstPlaylist = p;
                break;
            }
        }
        if (firstPlaylist == null) {
            // 找不到可用的列表，就用第一个
            playlist.get(0).setPosition(0);
        }
        return true;
    }

    /**
     * Checks the fragment first, then its activity; null if neither is a player window.
     */
    private PlayerWindowOwner getPlayerPage() {
        if (owner instanceof PlayerWindowOwner) {
            return (PlayerWindowOwner) owner;
        }
        FragmentActivity activity = owner.requireActivity();
        if (activity instanceof PlayerWindowOwner) {
            return (PlayerWindowOwner) activity;
        }
        return null;
    }

    private FragmentActivity getActivity() {
        return owner.requireActivity();
    }

    private TVActivity getTvActivity() {
        return TvVideoUtils.castIfInstance(getActivity(), TVActivity.class);
    }

    /**
     * The same instance is ignored. A live source built for the old info is cleared before the new
     * info reaches the play model and the checks run again.
     */
    private void setControlInfo(MatchControlInfo info) {
        TVCommonLog.i(tag, "setControlInfo: " + info);
        if (this.controlInfo == info) {
            return;
        }
        // 正在播放直播时清空播放源
        if (playerSource.getValue() == liveCollection) {
            TVCommonLog.i(tag, "setControlInfo: playing live! clear playlists");
            playerSource.setValue(null);
        }
        this.controlInfo = info;
        onePlayHelper.getPlayer().setMatchControlInfo(info);
        checkPlayable();
        checkCurrentVideoStatus();
    }

    /**
     * currentPlaylist stays null while the new observer is added, so a position delivered during
     * observe fails the check in onPlaylistIndexChanged and does not open the player.
     */
    private void setCurrentPlaylist(BasePlaylist playlist) {
        TVCommonLog.i(tag, "setCurrentPlaylist: " + playlist);
        if (this.currentPlaylist != playlist) {
            if (this.currentPlaylist != null) {
                this.currentPlaylist.getPositionLiveData().removeObservers(owner);
            }
            this.currentPlaylist = null;
            if (playlist != null) {
                playlist.getPositionLiveData().observe(owner, index -> onPlaylistIndexChanged(playlist, index));
            }
            this.currentPlaylist = playlist;
            // 如果是全屏状态，或者用户需要全屏，则在可播时打开播放器
            if (fullScreen || fullScreenWhenOpen) {
                openWhenPlayable();
            }
        }
        // These run even when the playlist did not change, so a new group with the same current
        // playlist still refreshes status and playability.
        checkCurrentVideoStatus();
        checkPlayable();
    }

    private void setIsInFirstPage(Boolean first) {
        TVCommonLog.i(tag, "setIsInFirstPage: first = [" + first + "]");
        // A null loading value counts as the first page.
        onePlayHelper.getPlayer().setInFirstPage(first == null || first);
    }

    private void setPlayableState(boolean playable) {
        onePlayHelper.getPlayer().updatePlayable(playable);
    }

    /**
     * Clears the source only if it is showing the old VOD group, so live playback continues across
     * playlist updates.
     */
    private void setPlaylistCollection(PlaylistGroup collection) {
        TVCommonLog.i(tag, "setPlaylistCollection: " + collection);
        if (this.playlistCollection == collection) {
            return;
        }
        // 正在播放点播时清空播放源
        if (playerSource.getValue() == this.playlistCollection) {
            TVCommonLog.i(tag, "setPlaylistCollection: playing vod! clear playlists");
            playerSource.setValue(null);
        }
        this.playlistCollection = collection;
        setCurrentPlaylist(collection != null ? collection.getCurrent() : null);
    }

    private void setWindowType(MediaPlayerConstants.WindowType windowType) {
        TVCommonLog.i(tag, "setWindowType: " + windowType);
        this.windowType = windowType;
        updateFullScreenState();
    }

    /**
     * Returns whether a play was started or queued. When the match is not live it first tries the
     * playlists; statuses 0 and 2 show their own toasts, and other values fail silently.
     */
    public boolean clickToPlay() {
        if (controlInfo == null) {
            TVCommonLog.i(tag, "clickToPlay: missing live data");
            return false;
        }
        if (controlInfo.liveStatus != 1) {
            TVCommonLog.i(tag, "clickToPlay: not living");
            if (prepareOpen(true)) {
                return true;
            }
            if (controlInfo.liveStatus == 0) {
                TipsToastManager.getInstance().showResourceText(R.string.match_live_undefined);
            } else if (controlInfo.liveStatus == 2) {
                TipsToastManager.getInstance().showResourceText(R.string.match_live_ended);
            }
            return false;
        }
        // assert: 直播中
        if (!hasValidCamera(controlInfo.matchCameras)) {
            TVCommonLog.i(tag, "clickToPlay: not video live");
            TipsToastManager.getInstance().showResourceText(R.string.match_live_literal);
            return false;
        }
        openFromPlaylist();
        return true;
    }

    /**
     * Playlist mode: a video picked from the match's playlists opens full screen once the player
     * opens. Turned off, an open that is still pending goes on in the window.
     */
    public void setPlaylistMode(boolean playlistMode) {
        TVCommonLog.i(tag, "setPlaylistMode: " + playlistMode);
        fullScreenWhenOpen = playlistMode;
    }

    /**
     * Consumed by the next openPlayer.
     */
    public void markFullScreenWhenOpen() {
        TVCommonLog.i(tag, "fullScreenWhenOpen: ");
        fullScreenWhenOpen = true;
    }

    /**
     * The block is set before both setters, because each one calls checkPlayable; while full
     * screen the open is queued again so reloaded data reopens the player.
     */
    public void resetState() {
        // 重置期间，全屏状态下不将播放状态置为不可播放
        playableBlocked = true;
        setControlInfo(null);
        setPlaylistCollection(null);
        if (fullScreen) {
            openWhenPlayable();
        }
    }

    /**
     * isPlayable may select a playlist position even when it returns false.
     */
    public boolean openIfPlayable() {
        boolean playable = isPlayable();
        TVCommonLog.i(tag, "openIfPlayable: " + playable);
        if (playable) {
            openPlayer();
            return true;
        }
        return false;
    }

    public void openWhenPlayable() {
        TVCommonLog.i(tag, "openWhenPlayable: ");
        openWhenPlayable = true;
    }

    /**
     * Play model refresh callback: clears local state first, then asks the view model to reload
     * with null input.
     */
    @Override
    public void onRefresh() {
        // 刷新时清空状态
        resetState();
        getViewModel().reloadWithInput(null);
    }

    /**
     * Sets emptyCollection, not null, to distinguish an explicit clear from a missing source.
     */
    public void clearPlayerSource() {
        playerSource.setValue(emptyCollection);
    }

    public void clearAndShowTips() {
        playerSource.setValue(emptyCollection);
        PlayerEventManager.getInstance().getDispatcher().sendEventWithFalse("showTips", 6);
    }

    /**
     * With autoplay the current player fragment is stopped first. Full screen is applied now when
     * allowed, otherwise deferred to the next openPlayer.
     */
    public void openPlayerFullScreen(boolean autoplay) {
        if (autoplay) {
            BasePlayerFragment fragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
            if (fragment != null) {
                fragment.applySwitchResult(false);
                fragment.stopPlayer();
            }
        }
        if (canSetFullScreenNow()) {
            MediaPlayerLifecycleManager.getInstance().setFullScreen();
        } else {
            markFullScreenWhenOpen();
        }
    }

    /**
     * 尝试打开播放器
     *
     * @return 播放的资源是否可用
     */
    public boolean tryOpenIfReady() {
        if (prepareOpen(false)) {
            return true;
        }
        // With no playlists at all the play model is explicitly marked unplayable.
        setPlayableState(false);
        return false;
    }

    /**
     * Changes the current controlInfo object in place; forceSync posts even if obtain hands back
     * the current sticky event.
     */
    public void setLiveStatus(int status) {
        if (controlInfo != null) {
            controlInfo.liveStatus = status;
            postVideoStatus(true);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Releases the standalone logic when the owner is destroyed.
        release();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Resyncs full screen from the last window type and reposts status, which postVideoStatus
        // skipped while stopped.
        updateFullScreenState();
        checkCurrentVideoStatus();
    }
}
