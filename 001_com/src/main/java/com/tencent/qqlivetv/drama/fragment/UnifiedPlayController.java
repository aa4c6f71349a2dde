/*
 * Drives one shared player fragment from the LiveData values in a PlaybackViewModel: activity,
 * player type, play state, extra presenter classes, external play parameters, anchor config and
 * the playlist group. onCreate subscribes a setter to each value. Each setter updates one field
 * and then tries to open, preload, bind, pause or exit the player. The open path checks
 * isReadyToOpenPlayer, gets the fragment from MediaPlayerLifecycleManager, places it through an
 * Anchor on the activity's PlayerLayer, and calls openVideo. The openPending flag remembers that
 * an open was requested but could not yet happen. Playlist events from the base class choose
 * between reopening the video and leaving the running player alone.
 */
package com.tencent.qqlivetv.drama.fragment;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.OnePlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.window.anchor.PlayerWindow;

import anchor.AnchorConfig;
import anchor.VisibilityAware;

import app.player.presenter.SubModule;

import app.detailcover.PlayParamBase;

import com.lanvenex.video.data.jce.Video;

import playback.control.BasePlaylist;
import playback.control.ControlReader;

import java.util.Collections;
import java.util.List;

/**
 * 根据 {@link PlaybackViewModel} 中的页面、播放器类型、播放状态和播放源，控制播放器的打开、预加载与停止
 */
public class UnifiedPlayController extends CleanPlayController {
    private final String logTag3 = "UnifiedPlayController_" + hashCode();

    /**
     * The initial stop state means the first other state received is treated as a request to open.
     */
    private PlayState playState = PlayState.stop;
    private PlayerType playerType = null;

    private OnePlayerFragment<?> playerFragment = null;
    /**
     * When this is true, the next openPlayerNow calls openVideo even if the fragment is already
     * playing. It is cleared only when that open actually happens, so a request made while not
     * ready survives until onResume or setActivity retries.
     */
    private boolean openPending = false;

    private PlaybackViewModel viewModel = null;

    /**
     * This list is never null: a null list from the view model is replaced with an empty one.
     */
    private List<Class<? extends SubModule>> extraFragmentClasses = Collections.emptyList();

    private AnchorConfig anchorArgs = null;
    private Anchor anchor = null;

    private PlayParamBase playExternalParamProvider = null;

    /**
     * This flag is kept even while there is no anchor, so that an anchor set later gets the same
     * visibility.
     */
    private boolean anchorVisible = false;

    private FragmentActivity activity = null;

    /**
     * All six conditions must hold before opening. A stop state, a missing active playlist and a
     * negative playlist position each block the open, and every refusal is logged with its reason.
     */
    private boolean isReadyToOpenPlayer() {
        if (activity == null) {
            TVCommonLog.warn(logTag3, "isReadyToOpenPlayer: missing activity");
            return false;
        }
        if (playerType == null) {
            TVCommonLog.warn(logTag3, "isReadyToOpenPlayer: player type not known");
            return false;
        }
        if (playState == PlayState.stop) {
            TVCommonLog.warn(logTag3, "isReadyToOpenPlayer: not playable");
            return false;
        }
        if (!isResumed()) {
            TVCommonLog.warn(logTag3, "isReadyToOpenPlayer: page not resumed");
            return false;
        }
        BasePlaylist collection = getActivePlaylist();
        if (collection == null) {
            TVCommonLog.warn(logTag3, "isReadyToOpenPlayer: playlist not existed");
            return false;
        }
        if (collection.getPosition() < 0) {
            TVCommonLog.warn(logTag3, "isReadyToOpenPlayer: playlist position invalid");
            return false;
        }
        return true;
    }

    private PlayExternalParam getExternalParam(BasePlaylist collection) {
        return (playExternalParamProvider == null) ? null : playExternalParamProvider.buildExternalParam(collection);
    }

    private void applyAnchor() {
        if (anchor == null) {
            return;
        }
        PlayerLayer layer = getPlayerLayer();
        if (layer == null) {
            return;
        }
        layer.setAnchor(anchor);
    }

    /**
     * This is checked when the sent event is evaluated, not when it is sent, so a page that
     * paused, a fragment that reset, or a state that left preload in the meantime makes the check
     * fail.
     */
    private boolean canOpenPreloadedPlayer(OnePlayerFragment<?> fragment) {
        return isResumed() && !fragment.isUninitialized() && playState == PlayState.preload;
    }

    private void openPlayerIfReady() {
        if (!isReadyToOpenPlayer()) {
            TVCommonLog.warn(logTag3, "openPlayerIfReady: not ready to open");
            return;
        }
        BasePlaylist collection = getActivePlaylist();
        openPlayerNow(playerType, activity, collection);
        // After opening, preload keeps the anchor hidden, while playing and auto_play report page
        // ids and show it. Any other state only opens the player.
        if (playState == PlayState.preload) {
            preloadPlayer();
            applyAnchor();
            setAnchorVisible(false);
        } else if (playState == PlayState.playing || playState == PlayState.auto_play) {
            reportPlayPageIds();
            applyAnchor();
            setAnchorVisible(true);
        }
    }

    private void openPlayerNow(PlayerType playerType, FragmentActivity activity, BasePlaylist collection) {
        OnePlayerFragment<?> newFragment = (OnePlayerFragment<?>) MediaPlayerLifecycleManager.getInstance()
                .getPlayerFragment(activity, playerType);
        // When the manager returns a different fragment, the stored anchor config builds a new
        // anchor for it, and the window mode follows the player type: full screen only, or the
        // small window.
        if (playerFragment != newFragment) {
            TVCommonLog.info(logTag3, "openPlayerNow: acquired new fragment");
            playerFragment = newFragment;
            AnchorConfig config = anchorArgs;
            if (config != null) {
                setAnchor(config.createAnchor(playerFragment, anchor));
            }
            playerFragment.enterIfReady();
            // 设置成当前的显示模式（全屏 / 小窗）
            if (playerType.isOnlyFullScreen()) {
                setFullScreen2();
            } else {
                restoreSmallWindow2();
            }
        }

        // 处理 playerFragment 三种常见状态
        if (playerFragment.isUninitialized() || playerFragment.isIdle() || openPending) {
            TVCommonLog.info(logTag3, "openPlayerNow: opened");
            openPending = false;
            playerFragment.enterIfReady();
            playerFragment.setPresenterClasses(extraFragmentClasses);
            playerFragment.openVideo(collection, getExternalParam(collection));
        }
    }

    private void requestOpenPlayer() {
        openPending = true;
        openPlayerIfReady();
    }

    private void restoreSmallWindow2() {
        if (playerFragment != null && !playerFragment.isUninitialized()) {
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        }
    }

    /**
     * Before the lifecycle is set, the anchor is detached from the old activity's player layer,
     * because getPlayerLayer then switches to the new activity. Setting the new lifecycle can move
     * this owner to STARTED or RESUMED, which then delivers the LiveData values observed in
     * onCreate.
     */
    private void setActivity(FragmentActivity newActivity) {
        FragmentActivity oldActivity = activity;
        if (newActivity == oldActivity) {
            return;
        }
        if (oldActivity != null) {
            detachAnchor();
        }
        activity = newActivity;
        if (newActivity != null) {
            PayResultControlFragment.addToActivityFragmentManager(newActivity);
            AutoFullControlFragment.injectIntoActivity(activity);
            setLifecycle(newActivity.getLifecycle());
            openPlayerIfReady();
            reportPlayPageIds();
        } else {
            setLifecycle(null);
        }
    }

    private void setAnchor(Anchor newAnchor) {
        if (anchor == newAnchor) {
            return;
        }
        // With an old anchor, the new one is applied only if the old was actually on the layer;
        // with none, only if a started player is playing, auto-playing or preloading.
        boolean needToApplyAnchor = false;
        if (getPlayerLayer() != null) {
            if (anchor != null) {
                needToApplyAnchor = detachAnchor();
            } else {
                needToApplyAnchor = (playState == PlayState.playing || playState == PlayState.auto_play
                        || playState == PlayState.preload)
                        && playerFragment != null && !playerFragment.isUninitialized() && !playerFragment.isIdle();
            }
        } else {
            TVCommonLog.warn("UnifiedPlayController", "setAnchor: fail to get player layer");
        }
        anchor = newAnchor;
        if (anchor instanceof VisibilityAware) {
            ((VisibilityAware) anchor).setVisible(anchorVisible);
        }
        if (needToApplyAnchor) {
            applyAnchor();
        }
    }

    private void setAnchorArgs(AnchorConfig config) {
        // Nothing is done when the config is unchanged and an anchor already exists. With no
        // fragment yet, only the config is stored; openPlayerNow builds the anchor from it once a
        // fragment is acquired.
        if (anchorArgs != null && anchorArgs.equals(config) && anchor != null) {
            return;
        }
        Anchor newAnchor;
        if (config == null || playerFragment == null) {
            newAnchor = null;
        } else {
            newAnchor = config.createAnchor(playerFragment, anchor);
        }
        if (newAnchor == null) {
            if (anchorArgs != null) {
                setAnchor(null);
            }
        } else {
            TVCommonLog.info(logTag3, "setAnchorArgs: " + (newAnchor == anchor));
        }
        anchorArgs = config;
        if (config != null && playerFragment != null) {
            setAnchor(newAnchor);
        }
    }

    private void setAnchorVisible(boolean newState) {
        if (anchorVisible == newState) {
            return;
        }
        TVCommonLog.info(logTag3, "setAnchorVisible: " + newState);

        anchorVisible = newState;
        Anchor currentAnchor = anchor;
        if (currentAnchor instanceof VisibilityAware) {
            ((VisibilityAware) currentAnchor).setVisible(newState);
        }
    }

    private void setFullScreen2() {
        if (playerFragment != null && !playerFragment.isUninitialized()) {
            MediaPlayerLifecycleManager.getInstance().setFullScreen();
        }
    }

    private void setPlayExternalParamProvider(PlayParamBase provider) {
        this.playExternalParamProvider = provider;
    }

    private void setPlayableState(PlayState newState) {
        if (playState == newState) {
            return;
        }
        TVCommonLog.info(logTag3, "setPlayableState: " + newState);
        PlayState oldState = playState;
        playState = newState;
        // Leaving stop for any state goes through requestOpenPlayer, and openPlayerIfReady then
        // preloads or binds. Changes between non-stop states act on the existing player without
        // reopening it.
        if (oldState == PlayState.stop) {
            requestOpenPlayer();
        } else {
            switch (newState) {
                case stop:
                    stopPlayer();
                    setAnchorVisible(false);
                    break;

                case preload:
                    preloadPlayer();
                    applyAnchor();
                    setAnchorVisible(false);
                    break;

                default:
                    reportPlayPageIds();
                    bindPlayer();
                    applyAnchor();
                    setAnchorVisible(true);
                    break;
            }
        }
    }

    private void setPlayerType(PlayerType type) {
        if (playerType == type) {
            return;
        }
        TVCommonLog.info(logTag3, "setPlayerType: " + type);
        playerType = type;
        // A non-null type requests an open, which fetches the fragment for that type. A null type
        // pauses the player, restores the small window, hides the anchor and exits the fragment.
        if (type != null) {
            requestOpenPlayer();
        } else {
            stopPlayer();
            restoreSmallWindow2();
            setAnchorVisible(false);
            stopPlayerIfActive();
        }
    }

    private void setExtraFragmentClasses(List<Class<? extends SubModule>> classes) {
        extraFragmentClasses = (classes == null) ? Collections.emptyList() : classes;
    }

    private void stopPlayer() {
        if (playerFragment == null) {
            return;
        }
        if (playerFragment.isUninitialized()) {
            return;
        }
        if (playerFragment.isIdle()) {
            return;
        }
        playerFragment.pausePlayer2();
    }

    private void stopPlayerIfActive() {
        if (playerFragment != null && !playerFragment.isUninitialized()) {
            playerFragment.exitIfActive();
        }
    }

    private void preloadPlayer() {
        OnePlayerFragment<?> fragment = playerFragment;
        if (fragment == null) {
            return;
        }
        // No preload event is sent to a fragment that has not started or is idle, or while an open
        // is still pending.
        if (fragment.isUninitialized() || fragment.isIdle() || openPending) {
            return;
        }
        // The check receives the captured fragment, so a later swap of playerFragment does not
        // change which fragment is tested.
        fragment.sendEvent(this, () -> canOpenPreloadedPlayer(fragment));
    }

    /**
     * This returns true only when our anchor was the one on the layer and was removed; setAnchor
     * uses that result to decide whether to apply the replacement.
     */
    private boolean detachAnchor() {
        if (anchor == null) {
            return false;
        }
        PlayerLayer layer = getPlayerLayer();
        if (layer == null) {
            return false;
        }
        Anchor layerAnchor = layer.getAnchor();
        if (layerAnchor != anchor) {
            return false;
        }
        layer.removeAnchor(anchor);
        return true;
    }

    private void reportPlayPageIds() {
        // Page ids are reported only when openable, which also ensures an active playlist for the
        // getVideo call.
        if (!isReadyToOpenPlayer()) {
            return;
        }
        BasePlaylist collection = getActivePlaylist();
        Video episode = collection.getVideo();
        String coverId = (episode == null) ? null : episode.cid;
        if (!TextUtils.isEmpty(coverId)) {
            DatongReportHelper.putReportValue(activity, "pg_cid", DatongReportHelper.encodeText(coverId));
        }
        DatongReportHelper.putReportValue(activity, "pg_vid", DatongReportHelper.encodeText(collection.getVid()));
    }

    private PlayerLayer getPlayerLayer() {
        // The layer is found only when the activity implements PlayerWindow; otherwise this
        // returns null and anchor changes are not applied.
        PlayerWindow window = TvVideoUtils.castIfInstance(activity, PlayerWindow.class);
        return (window == null) ? null : window.getPlayerLayer();
    }

    private void bindPlayer() {
        if (playerFragment == null) {
            return;
        }
        playerFragment.notifyMessage(this);
    }

    private UnifiedPlayController() {
        // Observed only once this class's fields are set; the registry is already CREATED, so
        // onCreate runs here.
        lifecycleRegistry.addObserver(this);
    }

    /**
     * The view model is created on first use. onCreate calls this during the constructor, so from
     * then on it is never null.
     */
    public PlaybackViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new PlaybackViewModel();
        }
        return viewModel;
    }

    @Override
    protected int getPosition() {
        OnePlayerFragment<?> fragment = playerFragment;
        // Integer.MIN_VALUE is returned when no fragment exists, which is the value passed to
        // getVideoAt in setPosition.
        return (fragment == null) ? Integer.MIN_VALUE : fragment.getCurrentPosition();
    }

    @Override
    protected void handleCurrentPlaylist() {
        TVCommonLog.info(logTag3, "handleCurrentPlaylistNoPos");
        stopPlayer();
    }

    @Override
    protected void handleNoCurrentPlaylist() {
        TVCommonLog.info(logTag3, "handleCurrentPlaylistNoPos");
        stopPlayer();
    }

    @Override
    protected void handleNewPlaylist(BasePlaylist oldPlaylist, BasePlaylist newPlaylist) {
        ControlReader reader = newPlaylist.getReader();
        String newId = (reader == null) ? null : reader.getCoverId();
        String newTitle = (reader == null) ? null : reader.getTitle();
        String newVid = newPlaylist.getVid();
        TVCommonLog.info(logTag3, "handleNewPlaylist: new_id = " + newId
                + ", new_title = " + newTitle
                + ", new_vid = " + newVid
                + ", quick_open = " + newPlaylist.isTimedVideoTarget()
                + ", pre_play = " + newPlaylist.isPlainVideoTarget());
        // A fragment that is missing, not started, idle or deferring a stop cannot keep playing,
        // so the new playlist is always opened.
        if (playerFragment == null || playerFragment.isUninitialized() || playerFragment.isIdle() || playerFragment.isStopDeferred()) {
            requestOpenPlayer();
            return;
        }
        String curVid = playerFragment.getCurrentVideoId();
        TVCommonLog.info(logTag3, "handleNewPlaylist: curVid = " + curVid);
        boolean isSameVideoId = TextUtils.equals(curVid, newVid);
        // If the same video is already playable, it is not reopened. When the old playlist
        // targeted a timed or plain video, a plain target also clears the player helper. Otherwise
        // the user sees a tip that this video is already playing.
        if (isSameVideoId && playerFragment.isPlayable(newPlaylist)) {
            boolean oldIsTimed = oldPlaylist != null && oldPlaylist.isTimedVideoTarget();
            boolean oldIsPlain = oldPlaylist != null && oldPlaylist.isPlainVideoTarget();
            if (oldIsTimed || oldIsPlain) {
                if (oldIsPlain) {
                    playerFragment.clearPlayerHelper();
                }
            } else {
                TipsToastManager.getInstance().showResourceText(R.string.same_video_tips);
            }
        } else {
            requestOpenPlayer();
        }
    }

    @Override
    protected void handleNewPosition(BasePlaylist collection) {
        TVCommonLog.info(logTag3, "handleNewPosition: ");
    }

    @Override
    protected void handleNoPlaylists() {
        TVCommonLog.info(logTag3, "handleNoPlaylists");
        stopPlayer();
        restoreSmallWindow2();
    }

    @Override
    protected void handleSamePosition(BasePlaylist playlist) {
    }

    @Override
    protected void handleShiftPosition(BasePlaylist playlist) {
        TVCommonLog.info(logTag3, "handleShiftPosition: " + playlist.getPosition());
    }

    @Override
    protected void handlePlaylistsBlocked() {
        TVCommonLog.info(logTag3, "handlePlaylistsBlocked");
        stopPlayer();
    }

    @Override
    protected void handleNewVid(BasePlaylist collection) {
        String newVid = collection.getVid();
        TVCommonLog.info(logTag3, "onNewVid: new_vid = " + newVid + ", quick_open = "
                + collection.isTimedVideoTarget());
        requestOpenPlayer();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        PlaybackViewModel viewModel = getViewModel();
        // The activity is observed with observeForever because it supplies the host lifecycle. An
        // observer bound to this owner would wait for STARTED, which cannot happen before an
        // activity is set.
        viewModel.getActivityLiveData().observeForever(this::setActivity);
        viewModel.getPlayerTypeLiveData().observe(this, this::setPlayerType);
        viewModel.getPlaylistTypesLiveData().observe(this, this::setExtraFragmentClasses);
        viewModel.getPlayInfoLiveData().observe(this, this::setPlayExternalParamProvider);
        viewModel.getPageInfoLiveData().observe(this, this::setAnchorArgs);
        viewModel.getPlayStateLiveData().observe(this, this::setPlayableState);
        viewModel.getPlaylistCollectionLiveData().observe(this, this::setPlaylistCollection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TVCommonLog.info(logTag3, "onResume");
        // A resume retries any open that was blocked because the page was not resumed.
        openPlayerIfReady();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TVCommonLog.info(logTag3, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TVCommonLog.info(logTag3, "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TVCommonLog.info(logTag3, "onPause");
    }
}
