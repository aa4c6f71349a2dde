/*
 * Couples a playlist collection and a play-state model to one shared immersive player fragment,
 * inside a headless fragment that is added to an activity under a tag. onCreate reads the player
 * type from the arguments and binds the host activity's model, directly or through a multi-model's
 * current-model live data. Playlist callbacks from the base class and play-state changes from the
 * model all go to openPlayer. openPlayer only proceeds once playState is not stop, the page is
 * resumed and the position is valid. Player events come back through onSyncEvent; they update the
 * model's playable flag, move between items on key presses, and pick what to play after a video
 * completes. playState, pageStateReady, playerFragment with its anchor, and showTipsPending are
 * the state these paths share.
 */
package com.tencent.qqlivetv.drama.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.shortvideo.ShortVideoPlayModel;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.base.PlayerFlags;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.ImmersePlayerFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ErrorViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;

import app.search5.ValueMapBuilder;

import anchor.FullScreenAnchor;

import player.callback.ActionHandler;
import player.callback.PlayerTypeProvider;

import app.player.detail.PlayDetailInfoListModel;

import app.playmodel.PosterFeedPlayModel;
import app.playmodel.TopicListPlayModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.session.PlayModelManager;

import app.config2.AutoPlayWatcher;
import app.config2.PlayerUtils;

import app.keys.MediaEvent;

import app.window.anchor.PlayerWindow;
import app.window.anchor.WindowAnchorListener;

import app.player.presenter.SubModule;

import ad2.TVMediaPlayerUtils;

import app.detailcover.PlayParamBase;

import playback.control.BasePlaylist;
import playback.control.ControlReader;
import playback.control.PlaylistGroup;

import playmodel.MultiPlayModel;
import playmodel.PlayStateModel;

import jq.ColorParser;

import app.player.base.Episode;

public class ImmersePlayController extends PlaylistControlFragment implements SyncEventPlayer, WindowAnchorListener, WindowPlayerListener {
    /**
     * The hash code in the tag tells apart the logs of several controllers alive at once.
     */
    private final String logTag4 = "ImmersePlayController_" + hashCode();
    /**
     * Set from the fragment arguments in onCreate and replaced by bindPlayModel when the model is
     * a PlayerTypeProvider; getOrCreatePlayerFragment compares it with the fragment's type to
     * decide whether to fetch a new player fragment.
     */
    protected PlayerType playerType = null;
    /**
     * Obtained from MediaPlayerLifecycleManager; each time it is replaced, the old one is
     * unsubscribed and the new one gets this controller's topics and anchor listener.
     */
    private ImmersePlayerFragment playerFragment = null;
    /**
     * Starts as stop, so canOpenPlayer refuses every open until the model posts another state;
     * only onPlayStateChanged changes it.
     */
    private PlayState playState = PlayState.stop;
    /**
     * Wraps the current player fragment and is recreated with it; while null, setAnchorEnabled
     * does nothing.
     */
    private FullScreenAnchor anchor = null;
    /**
     * True only between onResume and onPause; openPlayer and the play-state handlers need it
     * before opening a video.
     */
    private boolean pageStateReady = false;
    /**
     * Null until setUpPlayModel runs, either from onCreate or lazily from getPlayModel.
     */
    private PlayDetailInfoListModel playModel = null;
    /**
     * Presenter classes handed to the player fragment the first time it is attached while
     * uninitialized.
     */
    private List<Class<? extends SubModule>> featureClasses = Collections.emptyList();
    /**
     * Set when a completion has nothing left to play. Start, render, ad and openPlay events clear
     * it, as do exit of this fragment's window and any window switch. A switch to the small window
     * while it is set resumes playback.
     */
    private boolean showTipsPending = false;
    /**
     * While false, a short_video_topic controller does not open the player when the state becomes
     * playing, and tryPlayPosition does not call clickIndex.
     */
    private boolean shortVideoReady = false;

    /**
     * A new position inside the current playlist reopens the player; openPlayer itself checks
     * whether opening is allowed yet.
     */
    @Override
    protected void onPositionChanged(BasePlaylist basePlaylist) {
        openPlayer(basePlaylist);
    }

    /**
     * With no playlists left, the player is only paused; the fragment and its anchor stay in
     * place.
     */
    @Override
    protected void onCollectionEmpty() {
        TVCommonLog.i(this.logTag4, "handleNoPlaylists~~");
        if (this.playerFragment != null) {
            this.playerFragment.pausePlayer2();
        }
    }

    /**
     * Same handling as an empty collection: pause and keep the player fragment.
     */
    @Override
    protected void onCollectionMissing() {
        TVCommonLog.i(this.logTag4, "handlePlaylistsBlocked~~");
        if (this.playerFragment != null) {
            this.playerFragment.pausePlayer2();
        }
    }

    /**
     * A swapped video triggers no reopen here.
     */
    @Override
    protected void onVideoSwapped(BasePlaylist basePlaylist) {
    }

    /**
     * A changed video at the current position is opened like a position change.
     */
    @Override
    protected void onVideoChangedAtPosition(BasePlaylist basePlaylist) {
        openPlayer(basePlaylist);
    }

    @Override
    protected void onPositionUnchanged(BasePlaylist basePlaylist) {
    }

    /**
     * Logged only; the player is not opened until a position is set.
     */
    @Override
    protected void onPlaylistReady() {
        TVCommonLog.i(this.logTag4, "handleCurrentPlaylistNoPos~~");
    }

    /**
     * Besides the base class, tryPlayPosition calls this to pause the player before it moves the
     * model to another index.
     */
    @Override
    protected void onPlaylistUnavailable() {
        TVCommonLog.i(this.logTag4, "handleInvalidPosition~~");
        if (this.playerFragment != null) {
            this.playerFragment.pausePlayer2();
        }
    }

    /**
     * Logs the old and new playlist identities. When the player is already active on the new
     * playlist's video, it skips the reopen and returns. Otherwise it opens the new playlist.
     */
    @Override
    protected void onPlaylistSwitched(BasePlaylist lastPlaylist, BasePlaylist newPlaylist) {
        ControlReader lastReader = lastPlaylist == null ? null : lastPlaylist.getReader();
        String lastId = lastReader == null ? null : lastReader.getCoverId();
        String lastTitle = lastReader == null ? null : lastReader.getTitle();
        ControlReader newReader = newPlaylist.getReader();
        String newId = newReader == null ? null : newReader.getCoverId();
        String newTitle = newReader == null ? null : newReader.getTitle();
        String newVid = newPlaylist.getVid();
        TVCommonLog.i(this.logTag4, "handleNewPlaylist: last_id = " + lastId + ", last_title = " + lastTitle + ", new_id = " + newId + ", new_title = " + newTitle + ", new_vid = " + newVid + ", quick_open = " + newPlaylist.isTimedVideoTarget());
        // Only an active player counts: not uninitialized, not idle and not stop-deferred. For any
        // other player the new playlist is always opened.
        if (this.playerFragment != null && !this.playerFragment.isUninitialized() && !this.playerFragment.isIdle() && !this.playerFragment.isStopDeferred()) {
            String curVid = this.playerFragment.getCurrentVid();
            TVCommonLog.i(this.logTag4, "handleNewPlaylist: curVid = " + curVid);
            // The running player keeps playing when it already shows the new playlist's video
            if (TVMediaPlayerUtils.isSameVideo(this.playerFragment.getPlayerConfig(), newPlaylist.getVideo()) && this.playerFragment.isPlayable(newPlaylist)) {
                // The same-video toast is left out when the previous playlist was a timed video
                // target, and shown when there is no previous playlist.
                if (lastPlaylist == null || !lastPlaylist.isTimedVideoTarget()) {
                    TipsToastManager.getInstance().showResourceText(R.string.toast_immerse_same_video);
                }
                return;
            }
        }
        openPlayer(newPlaylist);
    }

    /**
     * Decides what follows a finished video, in order: the next position in the current playlist,
     * then the next repeat playlist, then the model's next index. With itemCount 5 and current
     * index 3, index 4 is played. At index 4, drama_list and short_video_topic wrap to 0, and
     * other types set showTipsPending. single_immerse stops before the model step and only sets
     * the flag.
     */
    private void onImmerseCompletion() {
        if (this.playerFragment != null) {
            // The media controller is created before any advance, so it exists whichever branch
            // runs below.
            this.playerFragment.createMediaController();
        }
        // Short-circuit order: the playlist-group jump is tried only when no next position exists
        // in the current playlist.
        if (!playNextPosition(getPlaylistCollection()) && !jumpToNextPlaylistItem(getPlaylistCollection())) {
            if (this.playerType == PlayerType.single_immerse) {
                if (this.playerFragment != null) {
                    this.showTipsPending = true;
                    // Only the flag is kept here; onSwitchPlayerWindow consumes it, resuming
                    // playback if the window switches to small.
                    this.playerFragment.printLog("showTips", 6);
                    return;
                }
                return;
            }
            PlayDetailInfoListModel playModel2 = getPlayModel();
            int itemCount = playModel2.getItemCount();
            int currentIndex = playModel2.getCurrentIndex() + 1;
            if (itemCount > currentIndex) {
                playPosition(currentIndex);
            } else if (this.playerType != PlayerType.drama_list && this.playerType != PlayerType.short_video_topic) {
                if (this.playerFragment != null) {
                    this.showTipsPending = true;
                    this.playerFragment.printLog("showTips", 6);
                }
            } else {
                playPosition(0);
            }
        }
    }

    /**
     * Scans the playlists after the current one for the first non-null, non-empty repeat playlist
     * and sets its position. If the current playlist is not in the list, indexOf gives -1 and the
     * scan starts at 0. Returns false when the group, current playlist or a match is missing.
     */
    private boolean jumpToNextPlaylistItem(PlaylistGroup playlistGroup) {
        if (playlistGroup == null) {
            return false;
        }
        BasePlaylist current = playlistGroup.getCurrent();
        if (current == null) {
            return false;
        }
        List<BasePlaylist> playlists = playlistGroup.getPlaylists();
        for (int indexOf = playlists.indexOf(current) + 1; indexOf < playlists.size(); indexOf++) {
            BasePlaylist basePlaylist = playlists.get(indexOf);
            if (basePlaylist != null && basePlaylist.getSize() > 0 && basePlaylist.isRepeat()) {
                String vid = current.getVid();
                boolean equals = TextUtils.equals(basePlaylist.getVideoAt(0).title, vid);
                // The start index is 1 only when that playlist's first entry title equals the
                // current vid and it holds more than one entry. For example, size 3 with a match
                // starts at 1, and size 1 with a match starts at 0.
                basePlaylist.setPosition((!equals || basePlaylist.getSize() <= 1) ? 0 : 1);
                return true;
            }
        }
        return false;
    }

    /**
     * Advances the current playlist by one. With position 2 and size 3, the next index 3 is out of
     * range and false is returned, so the caller tries other sources. Single-type playlists first
     * try a seamless cover refresh for the next episode and set the position only if it succeeds.
     * Otherwise they open a new single page instead. Both outcomes return true.
     */
    private boolean playNextPosition(PlaylistGroup playlistGroup) {
        if (playlistGroup == null) {
            return false;
        }
        BasePlaylist current = playlistGroup.getCurrent();
        if (current == null) {
            return false;
        }
        int position = current.getPosition() + 1;
        if (position >= current.getSize()) {
            return false;
        }
        if (current.isSingleType()) {
            Episode videoAt = current.getVideoAt(position);
            String title = null;
            String coverId = videoAt == null ? null : videoAt.id;
            if (videoAt != null) {
                title = videoAt.title;
            }
            if (refreshCover(coverId, title)) {
                current.setPosition(position);
            } else {
                jumpToSinglePage(coverId, title);
            }
        } else {
            current.setPosition(position);
        }
        return true;
    }

    /**
     * Hands the cover refresh to the model, but only when the player type supports cover refresh
     * and the model implements ActionHandler; otherwise returns false so the caller can fall back.
     */
    private boolean refreshSeamlessly(ActionValueMap actionValueMap) {
        if (this.playerType == null || !this.playerType.isSupportCoverRefresh()) {
            TVCommonLog.w(this.logTag4, "refreshSeamlessly: play type not support");
            return false;
        }
        ActionHandler actionHandler = PlayerUtils.castTo(getPlayModel(), ActionHandler.class);
        if (actionHandler == null) {
            TVCommonLog.w(this.logTag4, "refreshSeamlessly: model not support");
            return false;
        }
        actionHandler.onActionValues(actionValueMap);
        return true;
    }

    /**
     * Fails early on an empty cover id. Both callers pass the episode title as the second
     * argument, which is stored under specify_vid.
     */
    private boolean refreshCover(String coverId, String vid) {
        if (TextUtils.isEmpty(coverId)) {
            TVCommonLog.w(this.logTag4, "refreshSeamlessly: should provide legal coverId");
            return false;
        }
        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("cover_id", coverId);
        actionValueMap.put("specify_vid", vid);
        if (refreshSeamlessly(actionValueMap)) {
            TVCommonLog.i(this.logTag4, "refreshSeamlessly: triggered refreshed " + coverId + ", " + vid);
            return true;
        }
        return false;
    }

    /**
     * Starts a new page through an Action carrying the same cover_id and specify_vid keys as
     * refreshCover. Does nothing for an empty cover id or when the fragment has no activity.
     */
    private void jumpToSinglePage(String coverId, String vid) {
        if (TextUtils.isEmpty(coverId)) {
            TVCommonLog.w(this.logTag4, "jumpToSinglePage: should provide legal coverId");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            TVCommonLog.w(this.logTag4, "jumpToSinglePage: missing activity instance");
            return;
        }
        Action action = new Action();
        action.actionId = 1;
        action.setActionArgs(new ValueMapBuilder().putString("cover_id", coverId).putString("specify_vid", vid));
        TvVideoUtils.startAction2(activity, action);
    }

    /**
     * True only for an idle player that currently shows the tips or error presenter; onAnchorShown
     * uses it to re-post the playable flag.
     */
    private boolean isShowingTipsOrError() {
        return this.playerFragment != null && this.playerFragment.isIdle() && (this.playerFragment.isModuleShowing(TipsViewPresenter.class) || this.playerFragment.isModuleShowing(ErrorViewPresenter.class));
    }

    /**
     * Stores the enum name so onCreate can restore it with PlayerType.valueOf; a fragment created
     * without these arguments throws in onCreate.
     */
    private static ImmersePlayController newInstance(PlayerType playerType2) {
        Bundle bundle = new Bundle();
        bundle.putString("key.play_type", playerType2.name());
        ImmersePlayController immersePlayController = new ImmersePlayController();
        immersePlayController.setArguments(bundle);
        return immersePlayController;
    }

    public static void injectPlayController(final FragmentActivity fragmentActivity, final PlayerType playerType2) {
        injectPlayControllerWithTag(fragmentActivity, playerType2, "ImmersePlayController");
    }

    /**
     * The tag check runs at once, but the add is posted to the main thread. addControllerFragment
     * looks the tag up again and replaces whatever it finds, so a controller with another player
     * type under the same tag is swapped out.
     */
    public static void injectPlayControllerWithTag(final FragmentActivity fragmentActivity, final PlayerType playerType2, final String fragmentTag) {
        TVCommonLog.i("ImmersePlayController", "ImmersePlayController injectIfNeededIn  activity  = " + fragmentActivity + "playerType = " + playerType2);
        Fragment existing = fragmentActivity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // A matching controller already under this tag is logged and kept, and no injection runs.
        if ((existing instanceof ImmersePlayController) && ((ImmersePlayController) existing).playerType == playerType2) {
            TVCommonLog.i("ImmersePlayController", "injected :" + ((ImmersePlayController) existing).logTag4);
            return;
        }
        MainThreadUtils.post(new Runnable() {
            public final void run() {
                ImmersePlayController.postInjectController(fragmentActivity, playerType2, fragmentTag);
            }
        });
    }

    private static void postInjectController(FragmentActivity fragmentActivity, PlayerType playerType2, String fragmentTag) {
        addControllerFragment(fragmentActivity, playerType2, fragmentTag);
    }

    /**
     * Removing the old fragment and adding the new one share one transaction.
     * commitNowAllowingStateLoss applies it synchronously, even after the activity state was
     * saved.
     */
    private static void addControllerFragment(FragmentActivity fragmentActivity, PlayerType playerType2, String fragmentTag) {
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        Fragment existing = supportFragmentManager.findFragmentByTag(fragmentTag);
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (existing != null) {
            transaction.remove(existing);
        }
        transaction.add(newInstance(playerType2), fragmentTag);
        transaction.commitNowAllowingStateLoss();
    }

    private boolean isPlaying() {
        return this.playState == PlayState.playing;
    }

    /**
     * Gatekeeper for every open path. It rejects the stop state, a page that is not resumed, and a
     * negative playlist position. Both preload and playing pass.
     */
    private boolean canOpenPlayer(BasePlaylist basePlaylist) {
        if (this.playState == PlayState.stop) {
            TVCommonLog.w(this.logTag4, "openPlayer: not playable");
            return false;
        } else if (!this.pageStateReady) {
            TVCommonLog.w(this.logTag4, "openPlayer: page not ready");
            return false;
        } else if (basePlaylist.getPosition() < 0) {
            TVCommonLog.w(this.logTag4, "openPlayer: playlist position invalid");
            return false;
        } else {
            return true;
        }
    }

    /**
     * For single_immerse, only a no-more toast is shown. Otherwise keyEvent200 asks for the next
     * model index and keyEvent190 for the previous one. Any other name keeps -1, which
     * tryPlayPosition treats as out of range.
     */
    private void handleKeyEvent(String eventName) {
        if (this.playerType == PlayerType.single_immerse) {
            TipsToastManager.getInstance().showResourceText(R.string.toast_immerse_no_more);
        } else if (getPlayModel() != null) {
            int position = -1;
            if (TextUtils.equals(eventName, "keyEvent200")) {
                position = getPlayModel().getCurrentIndex() + 1;
            } else if (TextUtils.equals(eventName, "keyEvent190")) {
                position = getPlayModel().getCurrentIndex() - 1;
            }
            playPositionAndUpdate(position);
        }
    }

    /**
     * Ignored while the player is full-window or when the first int argument is missing (-1). An
     * argument of 3 resumes playback, 2 re-posts the playable flag, and other values do nothing.
     */
    private void handleTipsEvent(MediaEvent mediaEvent) {
        int i;
        if (mediaEvent != null && this.playerFragment != null && !this.playerFragment.isFullWindow() && -1 != (i = mediaEvent.getIntArg(0, -1))) {
            if (i == 3) {
                this.playerFragment.playOrResume();
            } else if (i == 2) {
                updatePlayingState(true);
            }
        }
    }

    /**
     * Runs on openPlay. For a single-type playlist, when the playing episode's id differs from the
     * reader's cover id, the cover is refreshed with that id and title. Matching ids, including
     * both null, cause no refresh.
     */
    private void refreshCoverIfChanged() {
        String videoCoverId;
        String title;
        BasePlaylist currentPlaylist = getCurrentPlaylist();
        if (currentPlaylist != null && currentPlaylist.isSingleType()) {
            ControlReader reader = currentPlaylist.getReader();
            String noTitle = null;
            String coverId = reader == null ? null : reader.getCoverId();
            Episode video = currentPlaylist.getVideo();
            if (video == null) {
                videoCoverId = null;
            } else {
                videoCoverId = video.id;
            }
            if (TextUtils.equals(videoCoverId, coverId)) {
                return;
            }
            if (video != null) {
                title = video.title;
            } else {
                title = noTitle;
            }
            refreshCover(videoCoverId, title);
        }
    }

    /**
     * Always enters the anchor. Setup steps run only when the fragment is still uninitialized:
     * enterIfReady, the presenter classes, then the anchor. After that, a playing full-screen-only
     * or feeds type switches straight to full screen. requireActivity throws if the fragment is
     * detached.
     */
    private void attachPlayerToAnchor(boolean playing) {
        this.playerFragment = getOrCreatePlayerFragment();
        if (this.playerFragment == null || !this.playerFragment.isUninitialized()) {
            MediaPlayerLifecycleManager.getInstance().enterAnchor(ColorParser.fromWindow(requireActivity().getWindow()), this.anchor);
            return;
        }
        this.playerFragment.enterIfReady();
        this.playerFragment.setPresenterClasses(this.featureClasses);
        MediaPlayerLifecycleManager.getInstance().enterAnchor(ColorParser.fromWindow(requireActivity().getWindow()), this.anchor);
        boolean isOnlyFullScreen = this.playerType.isOnlyFullScreen();
        if (!isOnlyFullScreen) {
            isOnlyFullScreen = this.playerType.isFeeds();
        }
        if (playing && isOnlyFullScreen) {
            MediaPlayerLifecycleManager.getInstance().setFullScreen();
        }
    }

    /**
     * Builds the start parameters for openVideo from the model's current item, or null when there
     * is nothing to pass. A PlayableID needs a vid, plus either startMillis >= 0 or a midSubVid.
     * With startMillis -1 and no midSubVid, null is returned. Without a PlayableID, the extra id
     * and last position are used, and the final flag is true only for a last position above 0.
     */
    private PlayExternalParam buildExternalParam() {
        PlayParamBase currentItem = getPlayModel().getCurrentItem();
        if (currentItem == null) {
            return null;
        }
        PlayableID playableId2 = currentItem.getPlayableId();
        if (playableId2 != null) {
            if (TextUtils.isEmpty(playableId2.vid) || (playableId2.startMillis < 0 && TextUtils.isEmpty(playableId2.midSubVid))) {
                return null;
            }
            return new PlayExternalParam(playableId2.vid, playableId2.startMillis, false, playableId2.midSubVid);
        }
        String extraId = currentItem.getExtraId();
        if (TextUtils.isEmpty(extraId)) {
            return null;
        } else {
            long lastPosition = currentItem.getLastPosition();
            return new PlayExternalParam(extraId, lastPosition, false, currentItem.getExtraName(), lastPosition > 0);
        }
    }

    /**
     * The host model exists only when the activity implements PlayerWindow; otherwise null, and
     * getPlayModel falls back to creating a model.
     */
    private PlayStateModel getHostPlayerModel() {
        if (getActivity() instanceof PlayerWindow) {
            return ((PlayerWindow) getActivity()).getPlayerModel();
        }
        return null;
    }

    /**
     * A new fragment is fetched when there is none or when its type no longer matches playerType.
     * The old one is unsubscribed first so its events stop reaching this controller; then a fresh
     * anchor and listeners are bound to the new one.
     */
    private ImmersePlayerFragment getOrCreatePlayerFragment() {
        if (this.playerFragment == null || this.playerFragment.getPlayerType() != this.playerType) {
            if (this.playerFragment != null) {
                this.playerFragment.removeAnchorListener(this);
                this.playerFragment.unsubscribe(this);
            }
            this.playerFragment = (ImmersePlayerFragment) MediaPlayerLifecycleManager.getInstance().getPlayerFragment(requireActivity(), this.playerType);
            this.anchor = new FullScreenAnchor(this.playerFragment);
            registerPlayerListeners();
        }
        return this.playerFragment;
    }

    /**
     * Acts only on a real change. On becoming ready while playing with a current playlist, it
     * depends on the player. With a fragment and an anchor layer: an uninitialized fragment is
     * opened via openPlayerFullScreen, an idle one inside the anchor, and a running one is left
     * alone. Without both, openPlayer runs the full path.
     */
    public void setPageStateReady(boolean ready) {
        if (this.pageStateReady != ready) {
            TVCommonLog.i(this.logTag4, "setPageStateReady: " + ready);
            this.pageStateReady = ready;
            if (ready) {
                BasePlaylist currentPlaylist = getCurrentPlaylist();
                if (currentPlaylist != null && isPlaying()) {
                    if (this.playerFragment != null && this.anchor != null && this.anchor.hasLayer()) {
                        if (this.playerFragment.isUninitialized()) {
                            openPlayerFullScreen(currentPlaylist);
                            return;
                        } else if (this.playerFragment.isIdle()) {
                            openPlayerInAnchor(currentPlaylist);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        openPlayer(currentPlaylist);
                    }
                }
            }
        }
    }

    /**
     * Works in one of two modes. When playing, the anchor is shown after openVideo. In preload,
     * resumePlayback is called instead and the anchor is not enabled here. The model's playable
     * flag is reset to false before attaching, and the start events re-post true.
     */
    private void openPlayer(final BasePlaylist basePlaylist) {
        if (canOpenPlayer(basePlaylist)) {
            boolean playing = true;
            if (this.playState != PlayState.playing) {
                playing = false;
            }
            TVCommonLog.i(this.logTag4, "openPlayer: video position = " + basePlaylist.getPosition());
            updatePlayingState(false);
            attachPlayerToAnchor(playing);
            if (this.playerFragment != null) {
                this.playerFragment.openVideo(basePlaylist, buildExternalParam());
            }
            if (playing) {
                setAnchorEnabled(true);
            } else if (this.playerFragment != null) {
                this.playerFragment.resumePlayback();
            }
        }
    }

    /**
     * Skips attachPlayerToAnchor, so it is only used for a fragment that already exists; the model
     * is told it is hidden before the anchor appears.
     */
    private void openPlayerInAnchor(BasePlaylist basePlaylist) {
        if (this.playerFragment != null && canOpenPlayer(basePlaylist)) {
            getPlayModel().onVisibilityChanged(false);
            setAnchorEnabled(true);
            this.playerFragment.openVideo(basePlaylist, buildExternalParam());
        }
    }

    /**
     * Like openPlayerInAnchor, but switches to full screen afterwards when the fragment reports a
     * full window.
     */
    private void openPlayerFullScreen(BasePlaylist basePlaylist) {
        if (this.playerFragment != null && canOpenPlayer(basePlaylist)) {
            getPlayModel().onVisibilityChanged(false);
            setAnchorEnabled(true);
            this.playerFragment.openVideo(basePlaylist, buildExternalParam());
            if (this.playerFragment.isFullWindow()) {
                MediaPlayerLifecycleManager.getInstance().setFullScreen();
            }
        }
    }

    /**
     * Out of range covers position >= itemCount or < 0; with itemCount 4, position 4 or -1 fails.
     * A -1 on a feeds type just restores the small window. A ShortVideoPlayModel still loading
     * gets a loading toast for non-negative positions; other cases get no-more. In range, the
     * player is paused before the model index changes.
     */
    private boolean tryPlayPosition(int position, boolean restoreSmallWindow) {
        if (getPlayModel().getItemCount() <= position || position < 0) {
            if (position != -1 || !this.playerType.isFeeds()) {
                boolean dataNotLoaded = false;
                if ((getPlayModel() instanceof ShortVideoPlayModel) && !((ShortVideoPlayModel) getPlayModel()).isDataLoaded()) {
                    dataNotLoaded = true;
                }
                if (dataNotLoaded && position >= 0) {
                    TipsToastManager.getInstance().showResourceText(R.string.toast_immerse_loading);
                } else {
                    TipsToastManager.getInstance().showResourceText(R.string.toast_immerse_no_more);
                }
            } else {
                MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
            }
            return false;
        }
        onPlaylistUnavailable();
        if (restoreSmallWindow) {
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        }
        PlayDetailInfoListModel currentModel = getPlayModel();
        // This branch casts without a check and relies on short_video_topic always using a
        // TopicListPlayModel.
        if (this.playerType == PlayerType.short_video_topic) {
            TopicListPlayModel topicListPlayModel = (TopicListPlayModel) currentModel;
            topicListPlayModel.setCurrentIndex(position);
            if (this.shortVideoReady) {
                topicListPlayModel.clickIndex(position);
            }
        } else {
            currentModel.setCurrentIndex(position);
        }
        return true;
    }

    /**
     * User-driven switching: drama_list and short_video_topic stay in their window, other types
     * restore the small window. User interaction is marked even when the move fails, but the feeds
     * switch flag is set only on success.
     */
    private void playPositionAndUpdate(int position) {
        boolean restoreSmallWindow;
        if (this.playerType == PlayerType.drama_list || this.playerType == PlayerType.short_video_topic) {
            restoreSmallWindow = false;
        } else {
            restoreSmallWindow = true;
        }
        boolean tryPlayPosition = tryPlayPosition(position, restoreSmallWindow);
        AutoPlayWatcher.getInstance().markUserInteraction(1);
        if (tryPlayPosition) {
            TVMediaPlayerUtils.setFeedsVideoUserSwitched();
        }
    }

    /**
     * Automatic switching after completion; unlike playPositionAndUpdate, drama_list here does
     * restore the small window.
     */
    private void playPosition(int position) {
        tryPlayPosition(position, this.playerType != PlayerType.short_video_topic);
    }

    /**
     * Repeats are ignored, and so is a drop from playing to preload, so preload never interrupts
     * an active player. Playing enables the anchor and opens the current playlist. Stop pauses,
     * clears the playable flag, leaves full screen and hides the anchor. Preload opens the
     * playlist, which resumes without showing the anchor.
     */
    private void onPlayStateChanged(PlayState playState2) {
        if (playState2 != this.playState) {
            if (this.playState != PlayState.playing || playState2 != PlayState.preload) {
                this.playState = playState2;
                TVCommonLog.i(this.logTag4, "setPlayable: " + playState2 + " ,mPageStateReady: " + this.pageStateReady);
                if (this.playState == PlayState.playing) {
                    if (this.playerType != PlayerType.short_video_topic || this.shortVideoReady) {
                        setAnchorEnabled(true);
                        BasePlaylist currentPlaylist = getCurrentPlaylist();
                        if (currentPlaylist != null && this.pageStateReady) {
                            openPlayer(currentPlaylist);
                        }
                    }
                } else if (this.playState == PlayState.stop) {
                    if (this.playerFragment != null) {
                        this.playerFragment.pausePlayer2();
                    }
                    updatePlayingState(false);
                    if (this.playerFragment != null && this.playerFragment.isFullWindow()) {
                        MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                    }
                    setAnchorEnabled(false);
                } else if (this.playState == PlayState.preload) {
                    BasePlaylist currentPlaylist2 = getCurrentPlaylist();
                    if (currentPlaylist2 != null && this.pageStateReady) {
                        openPlayer(currentPlaylist2);
                    }
                }
            }
        }
    }

    /**
     * Returns null for every event. The start, render and ad events clear pending tips and re-post
     * the playable flag. For immerse_single_menu_switch, a Boolean first argument of true means
     * next and false means previous. keyEvent-singleClick is subscribed but falls to default.
     */
    @Override
    public SyncEventPlayer.SyncEventResult onSyncEvent(MediaEvent mediaEvent) {
        String name = mediaEvent.getName();
        switch (name) {
            case "adPlay":
            case "played":
            case "start_rendering":
                this.showTipsPending = false;
                updatePlayingState(true);
                break;
            case "keyEvent190":
            case "keyEvent200":
                handleKeyEvent(name);
                break;
            case "openPlay":
                this.showTipsPending = false;
                refreshCoverIfChanged();
                break;
            case "showTips":
                handleTipsEvent(mediaEvent);
                break;
            case "immerse_single_menu_switch":
                if ((Boolean) mediaEvent.getArgs().get(0)) {
                    playPositionAndUpdate(getPlayModel().getCurrentIndex() + 1);
                    break;
                }
                playPositionAndUpdate(getPlayModel().getCurrentIndex() - 1);
                break;
            case "error":
                updatePlayingState(true);
                break;
            case "immerse_completion":
                updatePlayingState(true);
                onImmerseCompletion();
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * False is always posted to the model; true is posted only while playState is playing, so
     * start events during preload or stop do not mark the model playable.
     */
    private void updatePlayingState(boolean playable) {
        if (!playable || this.playState == PlayState.playing) {
            getPlayModel().postPlayableValue(playable);
        }
    }

    /**
     * Every topic handled in onSyncEvent must be listed here or the player never delivers it. The
     * window-switch registration is undone in onDestroy.
     */
    private void registerPlayerListeners() {
        if (this.playerFragment != null) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("openPlay");
            arrayList.add("start_rendering");
            arrayList.add("played");
            arrayList.add("adPlay");
            arrayList.add("error");
            arrayList.add("immerse_completion");
            arrayList.add("showTips");
            arrayList.add("keyEvent200");
            arrayList.add("keyEvent190");
            arrayList.add("keyEvent-singleClick");
            arrayList.add("immerse_single_menu_switch");
            this.playerFragment.subscribeTopics(arrayList, this);
            this.playerFragment.addAnchorListener(this);
            MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(this);
        }
    }

    /**
     * A model that provides its own player type overrides the type read from the arguments. The
     * observer is bound to this fragment's lifecycle and removed again by unbindPlayModel.
     */
    private void bindPlayModel(PlayDetailInfoListModel playDetailInfoListModel) {
        if (playDetailInfoListModel instanceof PlayerTypeProvider) {
            setPlayerType(((PlayerTypeProvider) playDetailInfoListModel).getPlayerType());
        }
        playDetailInfoListModel.getPlayStateLiveData().observe(this, state -> onPlayStateChanged(state));
    }

    private void setPlayerType(PlayerType playerType2) {
        this.playerType = playerType2;
    }

    /**
     * A null anchor, before any player fragment was fetched, makes this a no-op.
     */
    private void setAnchorEnabled(boolean enabled) {
        if (this.anchor != null) {
            this.anchor.applyVisibility(enabled);
        }
    }

    @Override
    public void onWindowPlayerEnter(AbstractPlayerFragment abstractPlayerFragment) {
    }

    /**
     * Exit of some other player fragment leaves the pending tips flag as it is.
     */
    @Override
    public void onWindowPlayerExit(AbstractPlayerFragment abstractPlayerFragment) {
        if (this.playerFragment == abstractPlayerFragment) {
            this.showTipsPending = false;
        }
    }

    /**
     * Ignores models that are not PlayDetailInfoListModel. Before switching, it removes this
     * fragment's play-state observers from the previous model. Then it takes the presenter classes
     * and observes playlists and play state of the new one. It runs again on each current-model
     * change of a MultiPlayModel host.
     */
    private void setUpPlayModel(PlayStateModel playStateModel) {
        TVCommonLog.i(this.logTag4, "setUpPlayModel :" + playStateModel);
        if (!(playStateModel instanceof PlayDetailInfoListModel)) {
            TVCommonLog.i(this.logTag4, "setUpPlayModel : error playModelType :" + playStateModel);
            return;
        }
        if (this.playModel != null) {
            unbindPlayModel(this.playModel);
        }
        this.playModel = (PlayDetailInfoListModel) playStateModel;
        this.featureClasses = this.playModel.getModelClasses();
        observePlaylists(this.playModel.getStateLiveData());
        bindPlayModel(this.playModel);
    }

    private void unbindPlayModel(PlayDetailInfoListModel playDetailInfoListModel) {
        playDetailInfoListModel.getPlayStateLiveData().removeObservers(this);
    }

    /**
     * Never returns null. Without a bound model, it takes the host's model if it fits or creates a
     * PosterFeedPlayModel, and binds either through setUpPlayModel.
     */
    public PlayDetailInfoListModel getPlayModel() {
        if (this.playModel != null) {
            return this.playModel;
        }
        PlayStateModel hostPlayerModel = getHostPlayerModel();
        PlayDetailInfoListModel createModel = hostPlayerModel instanceof PlayDetailInfoListModel ? (PlayDetailInfoListModel) hostPlayerModel : PlayModelManager.createModel(PosterFeedPlayModel.class);
        setUpPlayModel(createModel);
        return createModel;
    }

    /**
     * Integer.MIN_VALUE stands for no player fragment yet.
     */
    @Override
    public int getCurrentPosition() {
        if (this.playerFragment == null) {
            return Integer.MIN_VALUE;
        }
        return this.playerFragment.getCurrentPosition();
    }

    /**
     * When the anchor appears outside the playing state, the player is paused, marked not playable
     * and the anchor hidden again. While playing, only a visible tips or error view causes the
     * playable flag to be re-posted.
     */
    @Override
    public void onAnchorShown() {
        TVCommonLog.i(this.logTag4, "onAnchorShown mPlayable = " + this.playState);
        if (!isPlaying()) {
            if (this.playerFragment != null) {
                this.playerFragment.pausePlayer2();
            }
            updatePlayingState(false);
            setAnchorEnabled(false);
        } else if (isShowingTipsOrError()) {
            updatePlayingState(true);
        }
    }

    /**
     * A clipped anchor only tells the model it is no longer visible; playback itself is not paused
     * here.
     */
    @Override
    public void onAnchorClipped() {
        TVCommonLog.i(this.logTag4, "onAnchorClipped");
        getPlayModel().onVisibilityChanged(false);
    }

    /**
     * Arguments are required, and without them onCreate throws. A MultiPlayModel host rebinds the
     * controller each time its current model changes. Any other host model is bound once, and with
     * no host model, binding waits for the first getPlayModel call.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            setPlayerType(PlayerType.valueOf(arguments.getString("key.play_type")));
            PlayStateModel hostPlayerModel = getHostPlayerModel();
            if (hostPlayerModel instanceof MultiPlayModel) {
                ((MultiPlayModel) hostPlayerModel).getCurrentModelLiveData().observe(this, model -> setUpPlayModel(model));
                return;
            } else if (hostPlayerModel != null) {
                setUpPlayModel(hostPlayerModel);
                return;
            } else {
                return;
            }
        }
        throw new IllegalStateException("mPlayerType  is Empty value: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TVCommonLog.i(this.logTag4, "onDestroy: ");
        MediaPlayerLifecycleManager.getInstance().unregisterSwitchWindowPlayer(this);
        if (this.playerFragment != null) {
            TVCommonLog.i(this.logTag4, "onDestroy: " + this.playerFragment);
            this.playerFragment.removeAnchorListener(this);
            this.playerFragment.unsubscribe(this);
        }
    }

    /**
     * Leaving the page blocks every later open until onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        setPageStateReady(false);
    }

    /**
     * The helper fragments are attached before the page is marked ready, so they are present when
     * setPageStateReady(true) may open the player.
     */
    @Override
    public void onResume() {
        super.onResume();
        PayResultControlFragment.addToChildFragmentManager(this);
        AutoFullControlFragment.injectIntoFragment(this);
        setPageStateReady(true);
    }

    /**
     * Applies only to an initialized player. A switch to the small window with tips pending
     * resumes playback, and any switch clears the flag.
     */
    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType mediaPlayerConstants$WindowType) {
        if (this.playerFragment != null && !this.playerFragment.isUninitialized()) {
            if (mediaPlayerConstants$WindowType == MediaPlayerConstants.WindowType.SMALL && this.showTipsPending) {
                this.playerFragment.playOrResume();
            }
            this.showTipsPending = false;
        }
    }

    @Override
    public boolean isQuickResponse() {
        return PlayerFlags.defaultQuickResponse(this);
    }
}
