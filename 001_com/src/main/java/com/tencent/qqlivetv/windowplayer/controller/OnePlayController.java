/*
 * Drives one OnePlayerFragment from a ModuleSupportPlayModel and keeps it in step with the page's
 * PlayerLayer. onCreate subscribes to the sub-controller state object and to the current model in
 * PlayModelStorage. setCurrentPlayModel forwards the model's LiveData into that state object,
 * whose observers then set module classes, the parameter provider, anchor arguments, playlists,
 * the played flag and the play state. setPlayableState moves among stop, preload and playing, and
 * openPlayerIfReady checks readiness before preloading or opening video and installing the anchor.
 * The shared fields playState, modelReady, openPending, anchor and anchorVisible tie these paths
 * together, so the order of calls matters.
 */
package com.tencent.qqlivetv.windowplayer.controller;

import app.scene.OnePageConfig;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import anchor.AnchorConfig;
import anchor.VisibilityAware;

import app.config2.LiveDataTransforms;
import app.config2.PlayerUtils;
import app.detailcover.PlayParamBase;
import app.player.base.Episode;
import app.player.config.BasePlayerModules;
import app.player.config.FullModuleSet;
import app.player.config.MinimalPlayerModules;
import app.player.config.PremiumPlayerModules;
import app.player.config.ProjectionPlayerModules;
import app.player.presenter.SubModule;
import app.playmodel.PosterPlayModel;
import app.session.PlayerEventManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.fragment.DetailMatchPlayHelper;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.OnePlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.OnePlayerLayer;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import onepage.OnePageUtils;

import playback.PlayModelStorage;
import playback.control.BasePlaylist;
import playback.control.ControlReader;
import playback.control.PlaylistGroup;

import playmodel.DetailCoverPlayModel;
import playmodel.ModuleSupportPlayModel;
import playmodel.SimpleCidPlayModel;

import debug.trace.PlayNodeTracer;

/**
 * Player controller that reacts to play-state, playlist and page-lifecycle events and turns them
 * into fragment open, preload and pause calls plus anchor install and visibility changes.
 */
class OnePlayController extends BasePlayController<ModuleSupportPlayModel> {
    /**
     * Built from the class name and this instance, so log lines from separate controllers can be
     * told apart.
     */
    private final String logTag6;
    /**
     * Held as a single instance so the same Runnable can be posted with a delay in
     * openPlayerIfReady and later removed from the main queue by installAnchorOnMain.
     */
    private final Runnable installAnchorTask;
    /**
     * Starts at stop. It is changed only by setPlayableState and restorePendingState.
     */
    private PlayState playState;
    private OnePlayerFragment<?> playerFragment;
    /**
     * Set by requestOpenPlayer and cleared by openPlayerNow. While it is true, openPlayerNow opens
     * even when the fragment is busy, and scheduleOpenOnPreload does nothing.
     */
    private boolean openPending;
    /**
     * Never null, because setFragmentClasses replaces null with an empty list.
     */
    private List<Class<? extends SubModule>> fragmentClasses;
    private AnchorConfig anchorArgs;
    private Anchor anchor;
    private PlayParamBase externalParamProvider;
    /**
     * Kept even while there is no anchor, so setAnchor can give a newly created anchor the current
     * visibility.
     */
    private boolean anchorVisible;
    private boolean skipResume;
    /**
     * True once the model's LiveData are wired in. setPlayableState ignores every change while it
     * is false.
     */
    private boolean modelReady;
    /**
     * Either the model's play-state LiveData or a debounced wrapper around it. Null means nothing
     * is wired yet, which makes setCurrentPlayModel call setPlayDataObserver.
     */
    private LiveData<PlayState> playDataLiveData;
    /**
     * Set when suspendCurrentModel forced stop out of playing. restorePendingState then copies the
     * model's own state back.
     */
    private boolean pendingStateRestore;
    /**
     * One-shot flag. onPageReset arms it, and setAnchor consumes it through compareAndSet.
     */
    private final AtomicBoolean autoPlayFlag;
    private final PlayerType playerType2;

    public OnePlayController(ModuleSupportPlayModel playModel) {
        super(playModel);
        this.logTag6 = PlayerUtils.describeWithName("OnePlayController", this);
        this.installAnchorTask = () -> {
            installAnchor();
        };
        this.playState = PlayState.stop;
        this.playerFragment = null;
        this.openPending = false;
        this.fragmentClasses = Collections.emptyList();
        this.anchorArgs = null;
        this.anchor = null;
        this.externalParamProvider = null;
        this.anchorVisible = false;
        this.skipResume = false;
        this.modelReady = false;
        this.playDataLiveData = null;
        this.pendingStateRestore = false;
        this.autoPlayFlag = new AtomicBoolean(false);
        // The inherited playerType is narrowed once here, and all later type checks use this
        // field.
        this.playerType2 = (PlayerType) this.playerType;
        TVCommonLog.i(this.logTag6, "playerType=" + this.playerType2);
    }

    /**
     * Does nothing unless a suspension is pending. The flag is cleared only when the model reports
     * a non-null state that differs from playState, so a failed attempt is retried on the next
     * call. It writes playState directly, so no open request and no anchor change happen here.
     */
    private void restorePendingState() {
        if (!this.pendingStateRestore) {
            return;
        }
        PlayState newState = this.playModel.getPlayState();
        if (newState != this.playState && newState != null) {
            this.playState = newState;
            this.pendingStateRestore = false;
        }
    }

    /**
     * Skipped while the fragment is missing or uninitialized, so the window mode is not changed
     * before a player exists.
     */
    private void restoreSmallWindowIfNeeded() {
        AbstractPlayerFragment<?, ?> fragment = this.playerFragment;
        if (fragment == null || fragment.isUninitialized()) {
            return;
        }
        MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
    }

    /**
     * Passing false skips the pending-state restore. A true result also guarantees that
     * getCurrentPlaylist() below is non-null. For pg_cid the episode id is used first, then the
     * playlist display name, and the key is left unset when both are empty. pg_vid is always
     * written after notNull.
     */
    private void reportPlayInfo() {
        if (!isReadyToOpenPlayer(false)) {
            return;
        }
        BasePlaylist playlist = getCurrentPlaylist();
        String id = null;
        Episode episode = playlist.getVideo();
        if (episode != null) {
            id = episode.id;
        }
        if (TextUtils.isEmpty(id)) {
            id = playlist.getDisplayName();
        }
        if (!TextUtils.isEmpty(id)) {
            id = DatongReportHelper.notNull(id);
            DatongReportHelper.putReportParam(OnePageUtils.getVideoReportOwner(this.page), "pg_cid", id);
            DatongReportHelper.putReportParam(OnePageUtils.getPlayerLayer(this.page), "pg_cid", id);
        }
        String vid = DatongReportHelper.notNull(playlist.getVid());
        DatongReportHelper.putReportParam(OnePageUtils.getVideoReportOwner(this.page), "pg_vid", vid);
        DatongReportHelper.putReportParam(OnePageUtils.getPlayerLayer(this.page), "pg_vid", vid);
    }

    /**
     * Callers treat the null result as "cannot install or remove an anchor".
     */
    private PlayerLayer getPlayerLayer() {
        PlayerWindowOwner d = this.page;
        if (d != null) {
            return d.getPlayerLayer();
        }
        TVCommonLog.e(this.logTag6, "getPlayerLayer: missing mAttachPlayerPage");
        return null;
    }

    private void notifyPlayerFragment() {
        AbstractPlayerFragment<?, ?> fragment = this.playerFragment;
        if (fragment == null) {
            return;
        }
        fragment.notifyMessage(this);
    }

    /**
     * Pauses only a fragment that exists, is initialized and is not idle. Calling it in any other
     * state does nothing.
     */
    private void releaseFragmentPlayer() {
        AbstractPlayerFragment<?, ?> fragment = this.playerFragment;
        if (fragment == null) {
            return;
        }
        if (fragment.isUninitialized()) {
            return;
        }
        if (this.playerFragment.isIdle()) {
            return;
        }
        this.playerFragment.pausePlayer2();
    }

    /**
     * Returns true at most once per arming. For example, after onPageReset sets the flag, the
     * first call returns true and every later call returns false until it is armed again.
     */
    private boolean consumeAutoPlayFlag() {
        return this.autoPlayFlag.compareAndSet(true, false);
    }

    /**
     * Rebuilds the anchor from the stored arguments, passing the current anchor so it can be
     * reused. It then lets the fragment enter and picks full screen or small window from the type.
     */
    private void applyPlayerType(PlayerType finalType) {
        OnePlayerFragment<?> fragment = this.playerFragment;
        if (fragment == null) {
            return;
        }
        AnchorConfig anchorConfig = this.anchorArgs;
        if (anchorConfig != null) {
            setAnchor(anchorConfig.createAnchor(fragment, this.anchor));
        }
        fragment.enterIfReady();
        if (finalType.isOnlyFullScreen()) {
            setFullScreenIfNeeded();
        } else {
            restoreSmallWindowIfNeeded();
        }
    }

    /**
     * Null when no provider has arrived yet through the sub-controller state.
     */
    private PlayExternalParam buildExternalParam(BasePlaylist pl) {
        PlayParamBase provider = this.externalParamProvider;
        if (provider == null) {
            return null;
        }
        return provider.buildExternalParam(pl);
    }

    /**
     * Used when the current model in storage is not served by this controller. The stop goes
     * through the sub-controller state, which reaches handlePlayStateChange through its observer.
     * It is pushed before modelReady is cleared: if it is delivered at once, setPlayableState
     * still accepts it. The observers stay attached, so the model can later be resumed without
     * rewiring.
     */
    private void suspendCurrentModel() {
        PlayControllerLiveData c = getSubControllerState();
        if (this.playState == PlayState.playing) {
            c.setPlayState(PlayState.stop);
            this.pendingStateRestore = true;
        }
        this.modelReady = false;
    }

    /**
     * Removes the anchor only when the layer is showing this controller's anchor. The result tells
     * setAnchor whether a replacement should be installed in the same place.
     */
    private boolean removeAnchorFromLayer() {
        if (this.anchor == null) {
            return false;
        }
        PlayerLayer layer = getPlayerLayer();
        if (layer == null) {
            return false;
        }
        if (layer.getAnchor() != this.anchor) {
            return false;
        }
        layer.removeAnchor(this.anchor);
        return true;
    }

    /**
     * An OnePlayerLayer binds the anchor together with the page, and any other layer just takes
     * it. The result is false when either the anchor or the layer is missing.
     */
    private boolean installAnchor() {
        if (this.anchor == null) {
            return false;
        }
        PlayerLayer playerLayer = getPlayerLayer();
        if (playerLayer == null) {
            return false;
        }
        TVCommonLog.i(this.logTag6, "installAnchor: " + PlayerUtils.describe(this.anchor));
        if (playerLayer instanceof OnePlayerLayer) {
            ((OnePlayerLayer) playerLayer).bindAnchor(this.page, this.anchor);
            return true;
        }
        playerLayer.setAnchor(this.anchor);
        return true;
    }

    /**
     * Cancels any delayed install posted by openPlayerIfReady first, so the anchor is not
     * installed a second time later. It then installs at once.
     */
    private boolean installAnchorOnMain() {
        ThreadPoolUtils.removeRunnableOnMainThread(this.installAnchorTask);
        return installAnchor();
    }

    /**
     * The checks run in order: page resumed, optional state restore, not stopped, and for playing
     * only, a page is present and this model is still the current one. After that it needs a
     * playlist with position >= 0 and pending events. Preload skips the page and model checks. So
     * a resumed preload with no page still passes, which leads to the isPreloadWithoutPage branch.
     */
    private boolean isReadyToOpenPlayer(boolean allowRestoreState) {
        if (!isResumed()) {
            TVCommonLog.w(this.logTag6, "isReadyToOpenPlayer: page not resumed");
            return false;
        }
        if (allowRestoreState) {
            restorePendingState();
        }
        if (this.playState == PlayState.stop) {
            TVCommonLog.w(this.logTag6, "isReadyToOpenPlayer: not playable");
            return false;
        }
        if (this.playState == PlayState.playing) {
            if (this.page == null) {
                TVCommonLog.w(this.logTag6, "isReadyToOpenPlayer: missing activity");
                return false;
            } else if (this.playModel != PlayModelStorage.getCurrentModel()) {
                TVCommonLog.w(this.logTag6, "isReadyToOpenPlayer: play model changed");
                return false;
            }
        }
        BasePlaylist playlist = getCurrentPlaylist();
        if (playlist == null) {
            TVCommonLog.w(this.logTag6, "isReadyToOpenPlayer: playlist not existed");
            return false;
        } else if (playlist.getPosition() < 0) {
            TVCommonLog.w(this.logTag6, "isReadyToOpenPlayer: playlist position invalid");
            return false;
        } else if (!hasPendingEvents()) {
            TVCommonLog.w(this.logTag6, "isReadyToOpenPlayer: disable to auto play");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs later from the main queue. It refreshes only when neither the collection nor the
     * playlist changed since reopenPlayer captured them, and does nothing otherwise.
     */
    private void reopenIfSame(PlaylistGroup collection, BasePlaylist playlist) {
        if (getPlaylistCollection() == collection && getCurrentPlaylist() == playlist) {
            collection.scheduleRefresh(playlist);
        }
    }

    /**
     * Condition handed to the fragment's sendEvent. It holds while the page is resumed, the
     * fragment is initialized and the state is still preload.
     */
    private boolean isPreloadReady(OnePlayerFragment<?> fragment) {
        return isResumed() && !fragment.isUninitialized() && this.playState == PlayState.preload;
    }

    /**
     * When the fragment is detached or there is no anchor, applyPlayerType runs first to create
     * the anchor and set the window mode. After that, a fragment that is already active is
     * reopened only when openPending was set by requestOpenPlayer.
     */
    private void openPlayerNow(final PlayerType finalType, final BasePlaylist point) {
        OnePlayerFragment<?> fragment = getPlayerFragment();
        if (fragment.isDetached() || this.anchor == null) {
            applyPlayerType(finalType);
        }
        if (!(fragment.isUninitialized() || fragment.isIdle() || this.openPending)) {
            return;
        }
        TVCommonLog.i(this.logTag6, "openPlayerNow: opened");
        this.openPending = false;
        fragment.enterIfReady();
        fragment.setPresenterClasses(this.fragmentClasses);
        // Used as a flag: 0 means open the video, and any other value means reuse the running
        // player.
        int reusePlayer = 0;
        // The running player is reused only for a non-live playlist whose vid equals the loaded
        // vid, with a current video and the player in its prepared state. Reuse restarts from
        // position 0 instead of opening the video again.
        if (!DetailMatchPlayHelper.isLivePlaylist(point) && TextUtils.equals(point.getVid(), fragment.getCurrentVid()) && fragment.getPlayerHelper().getCurrentVideo() != null && fragment.getPlayerMgr().isPreparedState()) {
            reusePlayer = 1;
        }
        // Reset before both reuse and open, so the user-interaction check in onVideoChanged counts
        // only input made after this open.
        PlayControllerInteractionWatcher.resetUserInteracted();
        if (reusePlayer != 0) {
            // The return value is not used here.
            fragment.isPlayable(point);
            fragment.getPlayerHelper().seekPlayer(0);
            return;
        }
        // The trace start is marked only for a real open, not for the reuse path above.
        PlayNodeTracer.markOpenStart(MediaPlayerLifecycleManager.getInstance().getCurrentContext());
        fragment.openVideo(point, buildExternalParam(point));
    }

    /**
     * Detaches only a page that is finishing. onStop or onDestroy calls it, depending on
     * OnePageConfig.isReleaseOnDestroy, so exactly one of the two paths does this.
     */
    private void releaseAttachPlayerPage() {
        if (this.page != null && this.page.isFinishing()) {
            TVCommonLog.i(this.logTag6, "releaseAttachPlayerPage");
            setPage(null);
        }
    }

    /**
     * Detaches from all five model LiveData and from the play-state source, which may be the
     * debounced wrapper. Nulling playDataLiveData makes the next setCurrentPlayModel wire the
     * model again.
     */
    private void removeModelObservers() {
        this.modelReady = false;
        this.playModel.getStatusLiveData().removeObservers(this);
        this.playModel.getPlayStateLiveData().removeObservers(this);
        this.playModel.getPlayConfigLiveData().removeObservers(this);
        this.playModel.getPlayInfoLiveData().removeObservers(this);
        this.playModel.getPlayableData().removeObservers(this);
        if (this.playDataLiveData != null) {
            this.playDataLiveData.removeObservers(this);
            this.playDataLiveData = null;
        }
    }

    /**
     * Captures the collection and playlist now and posts the check to the front of the main queue.
     * reopenIfSame drops the request if either changed in the meantime.
     */
    private void reopenPlayer() {
        TVCommonLog.i(this.logTag6, "reopenPlayer");
        PlaylistGroup collection = getPlaylistCollection();
        BasePlaylist playlist = getCurrentPlaylist();
        if (playlist != null && collection != null) {
            ThreadPoolUtils.postOnMainThreadAtFrontOfQueue(() -> {
                reopenIfSame(collection, playlist);
            });
        }
    }

    /**
     * Sets openPending first, so the open that follows goes ahead even when the fragment is
     * already playing something.
     */
    private void requestOpenPlayer() {
        this.openPending = true;
        refreshPlaylists();
        openPlayerIfReady();
    }

    /**
     * True for a resumed preload that has no page attached. openPlayerIfReady then only preloads
     * video and does not open or install an anchor.
     */
    public boolean isPreloadWithoutPage() {
        return this.page == null && isResumed() && this.playState == PlayState.preload;
    }

    private void setFullScreenIfNeeded() {
        AbstractPlayerFragment<?, ?> fragment = this.playerFragment;
        if (fragment == null || fragment.isUninitialized()) {
            return;
        }
        MediaPlayerLifecycleManager.getInstance().setFullScreen();
    }

    /**
     * Acts only when a player is already active (initialized, not idle) and no explicit open is
     * pending.
     */
    private void scheduleOpenOnPreload() {
        OnePlayerFragment<?> fragment = this.playerFragment;
        if (fragment == null || fragment.isUninitialized() || fragment.isIdle() || this.openPending) {
            return;
        }
        fragment.sendEvent(this, () -> {
            return isPreloadReady(fragment);
        });
    }

    /**
     * Marks the model ready, copies its player type and module classes into the state object, and
     * forwards each model LiveData into it. A positive timeout wraps the play state in
     * LiveDataTransforms.debounce; otherwise the raw LiveData is observed. The play-state observer
     * is registered last, so the classes, error, UI state, info and flag are forwarded before any
     * state that could trigger an open.
     */
    private void setPlayDataObserver(PlayControllerLiveData c, ModuleSupportPlayModel playModel) {
        this.modelReady = true;
        c.setPlayerType((PlayerType) playModel.getPlayerType2());
        c.setClassList(playModel.getModuleClasses());
        playModel.getStatusLiveData().observe(this, (v) -> {
            c.setError(v);
        });
        long timeout = playModel.getTimeoutMillis();
        if (timeout > 0) {
            this.playDataLiveData = LiveDataTransforms.debounce(playModel.getPlayStateLiveData(), timeout, new PlayState[]{PlayState.stop});
        } else {
            this.playDataLiveData = playModel.getPlayStateLiveData();
        }
        this.playModel = playModel;
        TVCommonLog.i(this.logTag6, "setPlayDataObserver: mOriginPlayModel=" + PlayerUtils.describe(playModel));
        // Clears the playlists of the previous model before this model's play info arrives through
        // the observer below.
        setPlaylistCollection(null);
        playModel.getPlayConfigLiveData().observe(this, (v) -> {
            c.setUiState(v);
        });
        playModel.getPlayInfoLiveData().observe(this, (v) -> {
            c.setModel(v);
        });
        playModel.getPlayableData().observe(this, (v) -> {
            c.setFlag(v);
        });
        this.playDataLiveData.observe(this, (v) -> {
            c.setPlayState(v);
        });
    }

    /**
     * Three paths, depending on state and page. A resumed preload without a page only preloads. A
     * preload with a page hides the anchor, opens, schedules and installs the anchor. Playing
     * reports, shows the anchor, may force full screen, opens and makes sure the anchor is
     * installed. getPlayerFragment never returns null, so in effect only point is checked.
     */
    void openPlayerIfReady() {
        boolean anchorInstalledInLayer;
        if (!isReadyToOpenPlayer(true)) {
            TVCommonLog.w(this.logTag6, "openPlayerIfReady: not ready to open");
            return;
        }
        BasePlaylist point = getCurrentPlaylist();
        OnePlayerFragment<?> fragment = getPlayerFragment();
        if (fragment != null && point != null) {
            if (isPreloadWithoutPage()) {
                fragment.preloadVideo(point, buildExternalParam(point));
                scheduleOpenOnPreload();
            } else if (this.playState == PlayState.preload) {
                setAnchorVisible(false);
                openPlayerNow(this.playerType2, point);
                scheduleOpenOnPreload();
                installAnchorOnMain();
            } else if (this.playState == PlayState.playing) {
                reportPlayInfo();
                setAnchorVisible(true);
                // handlePlayStateChange clears autoPlay right after this state change is handled,
                // so the 200 ms delayed install applies only to the open that this change
                // triggers.
                if (point.isAutoPlay()) {
                    // The delayed task installs the anchor later, so no immediate install afterwards.
                    ThreadPoolUtils.postDelayRunnableOnMainThread(this.installAnchorTask, 200);
                    anchorInstalledInLayer = true;
                } else {
                    anchorInstalledInLayer = installAnchorOnMain();
                }
                // consumeSwitchable is called only when the playing state is reached, so the
                // forced full screen fires at most once per request.
                if ((this.playModel instanceof DetailCoverPlayModel) && ((DetailCoverPlayModel) this.playModel).consumeSwitchable()) {
                    MediaPlayerLifecycleManager.getInstance().setFullScreen();
                }
                // Models of this type always enter full screen whenever playing is reached.
                if (this.playModel instanceof SimpleCidPlayModel) {
                    MediaPlayerLifecycleManager.getInstance().setFullScreen();
                }
                openPlayerNow(this.playerType2, point);
                // A failed immediate install, with no anchor or no layer, is retried once
                // openPlayerNow may have created the anchor through applyPlayerType.
                if (!anchorInstalledInLayer) {
                    installAnchorOnMain();
                }
            }
        }
    }

    /**
     * Reacts to the current model in PlayModelStorage, and returns early when it is the same,
     * ready and wired model. A PosterPlayModel, or a model whose controller is another one,
     * suspends this controller. Other model types are only logged. Example: after a suspension the
     * same model comes back with modelReady false and playDataLiveData still set. Its state is
     * playing and playState is stop, so setPlayableState(playing) leaves stop and calls
     * requestOpenPlayer.
     */
    private void setCurrentPlayModel(BasePlayModel playModel) {
        boolean shouldSetModel;
        TVCommonLog.i(this.logTag6, "setCurrentPlayModel:" + PlayerUtils.describe(playModel));
        if (playModel == null) {
            return;
        }
        if (this.playModel != playModel || !this.modelReady || this.playDataLiveData == null) {
            if (playModel instanceof PosterPlayModel) {
                TVCommonLog.e(this.logTag6, "老播放适配的PlayModel类型!!!!!!!!!" + playModel.getTag());
                suspendCurrentModel();
            } else if (!(playModel instanceof ModuleSupportPlayModel)) {
                TVCommonLog.e(this.logTag6, "非新播放框架PlayModel类型!!!!!!!!!" + playModel.getTag());
            } else if (((ModuleSupportPlayModel) playModel).getController2() != this) {
                suspendCurrentModel();
            } else {
                // getPlayerFragment creates the fragment on demand, so playFragment is never null
                // below.
                AbstractPlayerFragment<?, ?> playFragment = getPlayerFragment();
                if (this.playModel != playModel) {
                    shouldSetModel = false;
                } else {
                    shouldSetModel = true;
                }
                if (shouldSetModel) {
                    PlayState newState = this.playModel.getPlayState();
                    if (newState == PlayState.playing) {
                        if (playFragment != null && !this.modelReady) {
                            playFragment.setSwitchEventPending(true);
                        }
                        if (this.playDataLiveData != null) {
                            this.modelReady = true;
                            if (this.playState != newState) {
                                setPlayableState(newState);
                            }
                        }
                    }
                } else {
                    // A different model replaces the old one: the old observers are dropped and
                    // the fragment is given the new model. playDataLiveData is then null, so the
                    // model is wired at the end of this method.
                    removeModelObservers();
                    playFragment.setPlayModel((ModuleSupportPlayModel) playModel);
                }
                if (this.playDataLiveData == null) {
                    setPlayDataObserver(getSubControllerState(), (ModuleSupportPlayModel) playModel);
                }
            }
        } else {
            TVCommonLog.i(this.logTag6, "setCurrentPlayModel: same model");
        }
    }

    /**
     * Decides whether the new anchor goes into the layer. Without a layer it does not. When an old
     * anchor exists, the new one is installed only if the old one was really in the layer. With no
     * old anchor, it is installed only in playing or preload with an active fragment, or when the
     * one-shot flag is armed. Because of short-circuit evaluation, the flag is consumed only when
     * the fragment check fails. The stored visibility is applied before installing.
     */
    private void setAnchor(Anchor anchor) {
        boolean installAnchor;
        if (this.anchor == anchor) {
            return;
        }
        if (getPlayerLayer() == null) {
            TVCommonLog.w(this.logTag6, "setAnchor: fail to get player layer");
            installAnchor = false;
        } else if (this.anchor != null) {
            installAnchor = removeAnchorFromLayer();
        } else if ((this.playState == PlayState.playing || this.playState == PlayState.preload) && ((this.playerFragment != null && !this.playerFragment.isUninitialized() && !this.playerFragment.isIdle()) || consumeAutoPlayFlag())) {
            installAnchor = true;
        } else {
            installAnchor = false;
        }
        this.anchor = anchor;
        TVCommonLog.i(this.logTag6, "setAnchor: " + PlayerUtils.describe(anchor) + "， installNewAnchor: " + installAnchor);
        if (this.anchor instanceof VisibilityAware) {
            ((VisibilityAware) this.anchor).setVisible(this.anchorVisible);
        }
        if (installAnchor) {
            installAnchorOnMain();
        }
    }

    /**
     * Ignores a repeated state and any change while the model is not ready. Leaving stop, whether
     * for preload or playing, always goes through requestOpenPlayer and openPlayerIfReady instead
     * of the switch below. For example, stop→preload reaches the preload branch there.
     */
    private void setPlayableState(PlayState state) {
        if (this.playState == state) {
            return;
        }
        if (!this.modelReady) {
            TVCommonLog.i(this.logTag6, "setPlayState: " + state + ", but not current model" + this.playModel);
            return;
        }
        TVCommonLog.i(this.logTag6, "setPlayableState: " + state);
        PlayState oldState = this.playState;
        this.playState = state;
        if (oldState == PlayState.stop) {
            requestOpenPlayer();
            return;
        }
        switch (state) {
            case stop:
                // A single-play controller always pauses and hides. Any other controller does so
                // only when storage has no current model or this model is the current one, so a
                // stop for a model that was already replaced leaves the active player alone.
                if (this.playerType2.isSinglePlayController()) {
                    releaseFragmentPlayer();
                    setAnchorVisible(false);
                } else {
                    BasePlayModel currentModel = PlayModelStorage.getCurrentModel();
                    if (currentModel != null && currentModel != this.playModel) {
                        TVCommonLog.e(this.logTag6, "setPlayState: stop, but not current model");
                        break;
                    } else {
                        releaseFragmentPlayer();
                        setAnchorVisible(false);
                        break;
                    }
                }
                break;
            // Preload keeps the anchor installed but hidden, while an already running fragment is
            // asked to open once preload holds.
            case preload:
                scheduleOpenOnPreload();
                installAnchorOnMain();
                setAnchorVisible(false);
                break;
            // Covers playing, the only state left after stop and preload.
            default:
                reportPlayInfo();
                notifyPlayerFragment();
                installAnchorOnMain();
                setAnchorVisible(true);
                break;
        }
    }

    /**
     * The value is stored even when the anchor is not VisibilityAware or is missing, so setAnchor
     * can apply it to the next anchor.
     */
    private void setAnchorVisible(final boolean visible) {
        if (this.anchorVisible == visible) {
            return;
        }
        TVCommonLog.i(this.logTag6, "setAnchorVisible: " + visible);
        this.anchorVisible = visible;
        Anchor anchor = this.anchor;
        if (anchor instanceof VisibilityAware) {
            ((VisibilityAware) anchor).setVisible(visible);
        }
    }

    /**
     * A null state is ignored, but autoPlay on the current playlist is cleared on every
     * notification. Any open triggered by setPlayableState has already read isAutoPlay by then.
     */
    private void handlePlayStateChange(PlayState state) {
        if (state != null) {
            setPlayableState(state);
        }
        if (getCurrentPlaylist() != null) {
            getCurrentPlaylist().setAutoPlay(false);
        }
    }

    /**
     * Always false, so bindFragmentClass always takes the ProjectionPlayerModules or
     * PremiumPlayerModules branch unless simple play is set.
     */
    @Deprecated
    private boolean shouldUseDefaultFragment() {
        return false;
    }

    private void setFragmentClasses(List<Class<? extends SubModule>> classes) {
        if (classes == null) {
            classes = Collections.emptyList();
        }
        this.fragmentClasses = classes;
    }

    /**
     * Only true writes is_played=1. False or null write nothing and do not clear an earlier value.
     */
    private void reportPlayed(Boolean val) {
        if (val != null && val.booleanValue()) {
            DatongReportHelper.putReportParam(OnePageUtils.getVideoReportOwner(this.page), "is_played", "1");
            DatongReportHelper.putReportParam(OnePageUtils.getPlayerLayer(this.page), "is_played", "1");
        }
    }

    /**
     * Returns early when the arguments are unchanged and an anchor exists. Otherwise it creates an
     * anchor for the fragment, possibly reusing the current one. With no result, the existing
     * anchor is cleared only if arguments had been set before. The arguments are stored even when
     * creation failed. For example, if they arrive before the fragment exists, a later
     * applyPlayerType creates the anchor from them.
     */
    private void setAnchorArgs(AnchorConfig args) {
        if (this.anchorArgs != null && this.anchorArgs.equals(args) && this.anchor != null) {
            return;
        }
        Anchor anchor = null;
        if (args == null || this.playerFragment == null) {
            if (this.playerFragment == null) {
                TVCommonLog.w(this.logTag6, "setAnchorArgs: missing player fragment");
            }
        } else {
            anchor = args.createAnchor(this.playerFragment, this.anchor);
            if (anchor == null) {
                TVCommonLog.w(this.logTag6, "setAnchorArgs: failed to create anchor");
            } else if (this.anchor == null) {
                TVCommonLog.i(this.logTag6, "setAnchorArgs: first anchor");
            } else if (this.anchor == anchor) {
                TVCommonLog.i(this.logTag6, "setAnchorArgs: reuse anchor");
            } else {
                TVCommonLog.i(this.logTag6, "setAnchorArgs: create another anchor");
            }
        }
        if (anchor == null) {
            if (this.anchorArgs != null) {
                setAnchor(null);
            }
        } else {
            setAnchor(anchor);
        }
        this.anchorArgs = args;
    }

    private void setExternalParamProvider(PlayParamBase provider) {
        this.externalParamProvider = provider;
    }

    /**
     * Each playlist-loss callback below only pauses an active player and leaves the anchor and the
     * page as they are.
     */
    @Override
    protected void onNoCollection() {
        TVCommonLog.i(this.logTag6, "handlePlaylistsBlocked");
        releaseFragmentPlayer();
    }

    @Override
    protected void onNoPlaylist() {
        TVCommonLog.i(this.logTag6, "handleCurrentPlaylistNoPos");
        releaseFragmentPlayer();
    }

    /**
     * An empty state also returns the window to small mode.
     */
    @Override
    protected void onPlaylistEmptyState() {
        TVCommonLog.i(this.logTag6, "handleNoPlaylists");
        releaseFragmentPlayer();
        restoreSmallWindowIfNeeded();
    }

    @Override
    protected void onPlaylistAvailable() {
        TVCommonLog.i(this.logTag6, "handleCurrentPlaylistNoPos");
        releaseFragmentPlayer();
    }

    /**
     * The return value is not used here.
     */
    @Override
    protected void onPlaylistLeft(BasePlaylist point) {
        TVCommonLog.i(this.logTag6, "handlePlaylistUpdate: " + point.getSize());
        if (this.playerFragment != null) {
            this.playerFragment.isPlayable(point);
        }
    }

    /**
     * Decides between reopening and keeping the running player. A reopen happens when the fragment
     * is missing, uninitialized or stop-deferred, or idle without pre-play. It also happens when
     * the vid differs, when pre-play is running without a plain-target old playlist, or when the
     * fragment rejects the new playlist. Example: the old playlist is a plain target, the vid is
     * the same and the playlist is playable, so only the player helper is cleared. A timed target
     * keeps playing silently, and any other case keeps playing and shows the switch tip.
     */
    @Override
    protected void onPlaylistSwitched(BasePlaylist oldPlaylist, BasePlaylist newPlaylist) {
        ControlReader tvInfo = newPlaylist.getReader();
        String cid = tvInfo == null ? null : tvInfo.getCoverId();
        String title = tvInfo == null ? null : tvInfo.getTitle();
        String vid = newPlaylist.getVid();
        boolean prePlay = false;
        TVCommonLog.i(this.logTag6, "handleNewPlaylist: new_id = " + cid + ", new_title = " + title + ", new_vid = " + vid + ", quick_open = " + newPlaylist.isTimedVideoTarget() + ", pre_play = " + newPlaylist.isPlainVideoTarget());
        if (this.playerFragment == null || this.playerFragment.isUninitialized() || !(!this.playerFragment.isIdle() || this.playerFragment.getPlayerHelper().isPrePlaying()) || this.playerFragment.isStopDeferred()) {
            requestOpenPlayer();
            return;
        }
        String curVid;
        // The detail type reads the vid from the global event dispatcher instead of the fragment.
        if (PlayerType.detail == this.playerType2) {
            curVid = PlayerEventManager.getInstance().getDispatcher().getPlayerVid();
        } else {
            curVid = this.playerFragment.getCurrentVid();
        }
        TVCommonLog.i(this.logTag6, "handleNewPlaylist: curVid = " + curVid);
        if (!TextUtils.equals(curVid, vid)) {
            requestOpenPlayer();
            return;
        }
        boolean fastSwitch = oldPlaylist != null && oldPlaylist.isTimedVideoTarget();
        if (oldPlaylist != null && oldPlaylist.isPlainVideoTarget()) {
            prePlay = true;
        }
        if (!prePlay && this.playerFragment.getPlayerHelper().isPrePlaying()) {
            requestOpenPlayer();
        } else if (!this.playerFragment.isPlayable(newPlaylist)) {
            requestOpenPlayer();
        } else if (fastSwitch || prePlay) {
            if (prePlay) {
                this.playerFragment.clearPlayerHelper();
            }
        } else {
            TipsToastManager.getInstance().showResourceText(R.string.play_switch_tips);
        }
    }

    @Override
    protected void onPositionShifted(BasePlaylist newPlaylist) {
        TVCommonLog.i(this.logTag6, "handleNewPosition: ");
    }

    @Override
    protected void onPositionJumped(BasePlaylist newPlaylist) {
        TVCommonLog.i(this.logTag6, "handleShiftPosition: " + newPlaylist.getPosition());
    }

    @Override
    protected void onPositionUnchanged(BasePlaylist newPlaylist) {
        TVCommonLog.i(this.logTag6, "handleNonChange");
    }

    /**
     * The reopen is skipped only for an initialized, idle, pre-playing fragment already on this
     * vid, with no user interaction since the last open. Any other combination requests an open.
     */
    @Override
    protected void onVideoChanged(BasePlaylist newPlaylist) {
        String vid = newPlaylist.getVid();
        TVCommonLog.i(this.logTag6, "onNewVid: new_vid = " + vid + ", quick_open = " + newPlaylist.isTimedVideoTarget());
        if (this.playerFragment == null || this.playerFragment.isUninitialized() || !TextUtils.equals(this.playerFragment.getCurrentVid(), vid) || !this.playerFragment.isIdle() || !this.playerFragment.getPlayerHelper().isPrePlaying() || PlayControllerInteractionWatcher.isUserInteracted()) {
            requestOpenPlayer();
        } else {
            TVCommonLog.i(this.logTag6, "onNewVid: skip!");
        }
    }

    /**
     * Observers are removed before the base teardown, and the one-shot flag is cleared so it
     * cannot affect a later setAnchor.
     */
    @Override
    public void destroy() {
        removeModelObservers();
        super.destroy();
        this.autoPlayFlag.set(false);
    }

    /**
     * pageChanged is true only when an existing page is replaced by a different one, so a first
     * attach keeps the anchor. Clearing the anchor makes openPlayerNow call applyPlayerType, which
     * builds a new anchor for the new page. PayResultController is added on every successful call,
     * and AutoFullController is added too when the type is auto-full.
     */
    @Override
    public boolean setPage(PlayerWindowOwner page) {
        boolean pageChanged;
        if (this.page == null || this.page == page) {
            pageChanged = false;
        } else {
            pageChanged = true;
        }
        if (!super.setPage(page)) {
            return false;
        }
        if (pageChanged) {
            this.anchor = null;
        }
        addSubController(PayResultController.class);
        if (this.playModel.getPlayerType2().isAutoFull()) {
            addSubController(AutoFullController.class);
        }
        openPlayerIfReady();
        reportPlayInfo();
        return true;
    }

    /**
     * Created once on demand. The detail type also gets its module layout, and the model is set
     * only at creation. The player layer is refreshed on every call because the page can change.
     */
    @Override
    protected OnePlayerFragment<?> getPlayerFragment() {
        if (this.playerFragment == null) {
            this.playerFragment = new OnePlayerFragment<>(this.playerType2);
            TVCommonLog.i(this.logTag6, "getPlayFragment: created player fragment");
            if (this.playerType2 == PlayerType.detail) {
                bindFragmentClass(this.playerFragment);
            }
            this.playerFragment.setPlayModel(this.playModel);
        }
        this.playerFragment.setPlayerLayer(getPlayerLayer());
        return this.playerFragment;
    }

    /**
     * Simple play wins over everything else. A 4K-capable detail cover gets
     * ProjectionPlayerModules, and every other model gets PremiumPlayerModules.
     */
    private void bindFragmentClass(OnePlayerFragment<?> fragment) {
        if (MediaPlayerManager.getPlayerConfig().isSimplePlay()) {
            fragment.setLayout(MinimalPlayerModules.class);
        } else if ((this.playModel instanceof DetailCoverPlayModel) && ((DetailCoverPlayModel) this.playModel).isFourKSupported()) {
            if (shouldUseDefaultFragment()) {
                fragment.setLayout(BasePlayerModules.class);
            } else {
                fragment.setLayout(ProjectionPlayerModules.class);
            }
        } else if (shouldUseDefaultFragment()) {
            fragment.setLayout(FullModuleSet.class);
        } else {
            fragment.setLayout(PremiumPlayerModules.class);
        }
    }

    /**
     * Acts only for the detail and new_sport types entering FULL. A ready player is released, and
     * an idle one is reopened through the posted reopenPlayer. Any other fragment state is left
     * alone.
     */
    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        super.onWindowTypeChanged(windowType);
        BasePlayerFragment<?> fragment = this.playerFragment;
        if (fragment == null) {
            return;
        }
        if ((this.playerType2 == PlayerType.detail || this.playerType2 == PlayerType.new_sport) && windowType == MediaPlayerConstants.WindowType.FULL) {
            if (fragment.isPlayerReady()) {
                this.playerFragment.releasePlayer();
            } else if (this.playerFragment.isIdle()) {
                reopenPlayer();
            }
        }
    }

    /**
     * The state-object observers are registered before the PlayModelStorage observer, so they are
     * in place before setCurrentPlayModel can wire the model and fill the state object.
     */
    @Override
    public void onCreate() {
        TVCommonLog.i(this.logTag6, "onCreate");
        super.onCreate();
        PlayControllerLiveData c = getSubControllerState();
        c.getClassList().observe(this, (v) -> {
            setFragmentClasses(v);
        });
        c.getError().observe(this, (v) -> {
            setExternalParamProvider(v);
        });
        c.getUiState().observe(this, (v) -> {
            setAnchorArgs(v);
        });
        c.getModel().observe(this, (v) -> {
            setPlaylistCollection(v);
        });
        c.getFlag().observe(this, (v) -> {
            reportPlayed(v);
        });
        c.getPlayState().observe(this, (v) -> {
            handlePlayStateChange(v);
        });
        PlayModelStorage.getCurrentModelLiveData().observe(this, (v) -> {
            setCurrentPlayModel(v);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TVCommonLog.i(this.logTag6, "onDestroy");
        if (OnePageConfig.isReleaseOnDestroy()) {
            releaseAttachPlayerPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TVCommonLog.i(this.logTag6, "onPause");
    }

    /**
     * Unless skipResume is set, it restores a suspended state, re-attaches a playing anchor to the
     * page in an OnePlayerLayer, retries the open and refreshes playlists. skipResume is cleared
     * afterwards in every case.
     */
    @Override
    public void onResume() {
        super.onResume();
        TVCommonLog.i(this.logTag6, "onResume: " + this.skipResume);
        if (!this.skipResume) {
            restorePendingState();
            if (this.playState == PlayState.playing) {
                PlayerLayer layer = getPlayerLayer();
                if (layer instanceof OnePlayerLayer) {
                    ((OnePlayerLayer) layer).restoreAnchor(this.page);
                }
            }
            openPlayerIfReady();
            refreshPlaylists();
        }
        this.skipResume = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        TVCommonLog.i(this.logTag6, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        TVCommonLog.i(this.logTag6, "onStop");
        if (!OnePageConfig.isReleaseOnDestroy()) {
            releaseAttachPlayerPage();
        }
    }

    /**
     * applyPlayerType runs before the flag is armed, so only a later setAnchor that finds an idle
     * fragment can use it. The anchor is then shown and installed directly.
     */
    @Override
    public void onPageReset() {
        super.onPageReset();
        this.playerFragment = getPlayerFragment();
        applyPlayerType(this.playerType2);
        this.autoPlayFlag.set(true);
        setAnchorVisible(true);
        installAnchorOnMain();
    }

    /**
     * Integer.MIN_VALUE is returned as a sentinel when no fragment exists yet.
     */
    @Override
    public int getCurrentPosition() {
        OnePlayerFragment<?> fragment = this.playerFragment;
        if (fragment == null) {
            return Integer.MIN_VALUE;
        }
        return fragment.getCurrentPosition();
    }
}
