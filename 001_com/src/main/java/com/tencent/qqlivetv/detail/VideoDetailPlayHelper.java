/*
 * Connects a playlist-group LiveData to a short-video player fragment. Each group update selects
 * the group's current playlist, whose position LiveData then drives the player, and player
 * callbacks write indexes back into that playlist. Opening can be frozen: a request made while
 * frozen is recorded in playlistEaten and replayed either when the window switches to full or one
 * second after unfreezing, provided the activity is still resumed. The fragment and anchor are
 * created lazily and shared by most methods, the handler runs the delayed check on the main
 * thread, and onPause clears every freeze flag and any pending check.
 */
package com.tencent.qqlivetv.detail;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.detail.utils.StandaloneLogic;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.ShortVideoPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;

import anchor.MultiViewAnchor;

import app.detail2.FragmentLifecycleObserver;

import app.search5.SearchUtils;
import app.search5.ViewExposeService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;

/**
 * Connects a detail page's playlist LiveData to the short video player fragment, syncing the
 * playlist position both ways and reopening playback when the window returns to mini mode.
 */
public class VideoDetailPlayHelper
        extends StandaloneLogic
        implements WindowPlayerListener, ShortVideoPlayerFragment.PlayerCallback {
    private static final String TAG = "VideoDetailPlayHelper";
    /**
     * One second (1000 ms) passes between unfreezing and the delayed check that replays a deferred
     * open.
     */
    private static final long FROZEN_DELAY_MS = TimeUnit.SECONDS.toMillis(1);
    protected final TVActivity activity;
    @Nullable
    protected Anchor anchor;
    @Nullable
    private ShortVideoPlayerFragment fragment;
    @Nullable
    private PlaylistGroup currentData;
    @Nullable
    private BasePlaylist playlist;
    private boolean playlistActive;
    private final int defaultIndex;
    private final boolean enableSort;
    @NonNull
    private final Handler handler;
    @NonNull
    private final JSONObject reportParams;
    /**
     * playlistFrozen is the public freeze switch; setPlaylistFrozen copies it into
     * openPlaylistFrozen, which is the flag openPlaylist actually checks.
     */
    private boolean playlistFrozen;
    private boolean openPlaylistFrozen;
    /**
     * Set when openPlaylist is called while frozen; cleared when the open is replayed, when
     * stopPlayback runs, or on pause.
     */
    private boolean playlistEaten;
    /**
     * Posted only by setOpenPlaylistFrozen(false), which first removes any earlier post, so at
     * most one delayed check is pending at a time.
     */
    private final Runnable checkEatenTask = () -> checkPlaylistEaten();

    public VideoDetailPlayHelper(TVActivity activity, LiveData<PlaylistGroup> playlistGroup) {
        super(activity);
        currentData = null;
        playlist = null;
        anchor = null;
        playlistActive = false;
        reportParams = new JSONObject();
        playlistFrozen = false;
        openPlaylistFrozen = false;
        playlistEaten = false;

        this.activity = activity;
        // Passed unchanged as the second argument of startPlayer in openPlaylist.
        defaultIndex = 17;
        // Passed as the sort flag to every setVideos call in this class.
        enableSort = false;
        // Uses the main looper, so the delayed eaten check runs on the same thread as the
        // lifecycle and LiveData callbacks.
        handler = new Handler(Looper.getMainLooper());
        // With the activity as owner, updates follow its lifecycle; each emission goes to
        // onDataChanged, which picks the group's current playlist.
        playlistGroup.observe(activity, this::onDataChanged);

        // Creating the fragment here attaches its callback and lifecycle observer and registers
        // the window-switch listener before the first resume.
        registerLifecycleObserver();

        // build report
        CommonUtils2.mergeJsonString(reportParams, CommonUtils2.buildReportJson(CommonUtils2.getActionValueMapExtra(
                activity.getIntent(), "extra_data")));
        // page_id is written after the merge, so it takes precedence over any page_id that came
        // from the intent's extra data.
        CommonUtils2.putJsonOpt(reportParams, "page_id", activity.getClass().getSimpleName());
    }

    private void checkPlaylistEaten() {
        // The delayed task may run after the activity has left RESUMED; in that case nothing is
        // opened.
        if (!isAtLeast(Lifecycle.State.RESUMED)) {
            TVCommonLog.i(TAG, "checkOpenPlaylistEaten: not resumed");
            return;
        }
        // The frozen check stops a late run from opening playback if freezing was turned on again
        // after the task was posted.
        if (playlistEaten && !openPlaylistFrozen) {
            TVCommonLog.i(TAG, "checkOpenPlaylistEaten: open now");
            playlistEaten = false;
            Anchor currentAnchor = anchor;
            // An anchor in mini mode, or none at all, is the only state where reopening is
            // expected here.
            DevAssertion.must(currentAnchor == null || currentAnchor.isMiniMode());
            openPlaylist();
        }
    }

    // overrides
    @Override
    public void onPlayerReady() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onPlayingStart() {
    }

    @Override
    public void onProgress(long currentTimeMs, long totalTimeMs) {
    }

    /**
     * Advances the playlist to the next video and returns whether one existed, without touching
     * the player. For example, position 1 of 3 moves to 2 and returns true, while position 2 of 3
     * returns false and the position is unchanged.
     */
    @Override
    public boolean isPlayable() {
        BasePlaylist currentPlaylist = playlist;
        if (DevAssertion.mustNot(currentPlaylist == null)) {
            TVCommonLog.w(TAG, "onComplete: missing current playlist");
            return false;
        }
        Anchor currentAnchor = anchor;
        if (DevAssertion.mustNot(currentAnchor == null)) {
            TVCommonLog.w(TAG, "onComplete: missing anchor");
            return false;
        }
        // The assertion fires when the anchor is not in mini mode; advancing is only done in that
        // mode.
        if (DevAssertion.mustNot(!currentAnchor.isMiniMode())) {
            TVCommonLog.w(TAG, "onComplete: is full");
            return false;
        }

        int position = currentPlaylist.getPosition();
        List<Video> videos = currentPlaylist.getVideoList();
        if (DevAssertion.mustNot(position < 0 || position >= videos.size())) {
            TVCommonLog.w(TAG, "onComplete: invalid position");
            return false;
        }

        int next = position + 1;
        if (next < videos.size()) {
            currentPlaylist.setPosition(next);
            return true;
        }
        return false;
    }

    @Override
    public void updateCurrentVideo(int videoIndex, String videoId) {
        // Forwards the player's index to the playlist through postIndex without restarting
        // playback; videoId is not used.
        BasePlaylist currentPlaylist = playlist;
        if (currentPlaylist == null) {
            TVCommonLog.w(TAG, "onVideoExposed: missing current playlist");
            return;
        }
        currentPlaylist.postIndex(videoIndex);
    }

    @Override
    public void onSmallWindowClick() {
        // do nothing
    }

    @Override
    public void hideTips() {
    }

    @Override
    public void onNoNetwork() {
    }

    @Override
    public void onVideoChanged(int videoIndex, Video video) {
        BasePlaylist currentPlaylist = playlist;
        if (DevAssertion.mustNot(currentPlaylist == null)) {
            TVCommonLog.w(TAG, "onOpenPlay: missing current playlist");
            return;
        }
        Anchor currentAnchor = anchor;
        if (DevAssertion.mustNot(currentAnchor == null)) {
            TVCommonLog.w(TAG, "onOpenPlay: missing anchor");
            return;
        }
        // In mini mode the playlist is the source of truth: if the player reports a different
        // index, playback is restarted from the playlist position instead of moving the playlist.
        if (currentAnchor.isMiniMode()) {
            TVCommonLog.w(TAG, "onOpenPlay: is mini");
            // 悬浮窗模式，同步播放进度
            int position = playlist.getPosition();
            // Example: if the playlist is at 3 and the player reports 4, playback is stopped and
            // reopened at index 3.
            if (position != videoIndex){
               TVCommonLog.w(TAG, "onOpenPlay: mismatched! [" + position + "," + videoIndex + "]");
                stopPlaybackDefault();
                openPlaylist();
            }
            return;
        }

        //update playlist position
        List<Video> videos = currentPlaylist.getVideoList();
        // Outside mini mode the player drives the position; out-of-range indexes are dropped.
        if (DevAssertion.mustNot(videoIndex < 0 || videoIndex >= videos.size())) {
            TVCommonLog.w(TAG, "onOpenPlay: invalid videoIndex");
            return;
        }
        // Reached only outside mini mode; for example, if the player reports 5 in a 10-video list,
        // the playlist moves to 5.
        playlist.setPosition(videoIndex);
    }

    @Override
    public void setControlsShown(boolean shown) {
    }

    @Override
    public void onWindowPlayerEnter(AbstractPlayerFragment playerFragment) {
    }

    @Override
    public void onWindowPlayerExit(AbstractPlayerFragment playerFragment) {
    }

    @Override
    protected void onReleased() {
        // Drops this callback, exits the fragment, then nulls the field so a later obtainFragment
        // fetches the fragment again.
        super.onReleased();
        ShortVideoPlayerFragment playerFragment = fragment;
        if (playerFragment != null) {
            playerFragment.clearCallback(this);
            playerFragment.exitIfActive();
            fragment = null;
        }
    }

    // lifecycle
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Pausing discards every freeze and any deferred open, so the next resume starts unfrozen.
        playlistFrozen = false;
        openPlaylistFrozen = false;
        playlistEaten = false;
        handler.removeCallbacks(checkEatenTask);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        release();
        // Removes the window-switch registration made in obtainFragment.
        MediaPlayerLifecycleManager.getInstance().unregisterSwitchWindowPlayer(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Each resume resets the fragment and reapplies the report JSON, then hands the anchor to
        // the lifecycle manager. The playlist is reopened immediately only in full screen.
        ShortVideoPlayerFragment fragment = obtainFragment();
        if (fragment != null) {
            fragment.resetState();
            fragment.setReportJson(reportParams);
        }
        enterAnchor2();
        if (BaseLifecycleManager.isFullScreen()) {
            openPlaylist();
        }
    }

    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType windowType) {
        // Window switches that arrive while the activity is not resumed are ignored.
        if (!isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        switch (windowType) {
            // Going full unfreezes and cancels the delayed check, so a deferred open is replayed
            // at once instead of after one second; image loading is then stopped for the activity.
            case FULL:
                setPlaylistFrozen(false);
                handler.removeCallbacks(checkEatenTask);
                if (playlistEaten) {
                    playlistEaten = false;
                    openPlaylist();
                }
                SearchUtils.stopGlideForActivity(activity);
                break;
            // Going small restarts image loading, schedules exposure dispatch and resets the
            // group's position; the helper keeps its current playlist reference.
            case SMALL:
                ViewExposeService.getInstance().scheduleDispatch();
                SearchUtils.startGlideForActivity(activity);
                releaseData();
                break;
        }
    }

    // others
    public boolean forceStop() {
        // Pauses the player even if it is idle; returns true only if something was playing or a
        // deferred open was dropped.
        return stopPlayback(true);
    }

    @Nullable
    public Anchor getAnchor() {
        // Built once from the fragment; it stays null while obtainFragment returns null, and each
        // later call tries again.
        if (anchor == null) {
            ShortVideoPlayerFragment fragment = obtainFragment();
            if (fragment != null) {
                anchor = new MultiViewAnchor(fragment);
            }
        }
        return anchor;
    }

    @Nullable
    protected ShortVideoPlayerFragment obtainFragment() {
        // The lookup happens only while the field is null, so the callback and lifecycle observer
        // are attached once per fragment instance.
        if (fragment == null) {
            fragment = (ShortVideoPlayerFragment) MediaPlayerLifecycleManager.getInstance().getPlayerFragment(activity,
                    PlayerType.short_video_detail);
            // remember to unregister in onDestroy
            MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(this);
            if (fragment != null) {
                activity.getTVLifecycle().addObserver(FragmentLifecycleObserver.create(fragment));

                fragment.setCallback(this);
            }
        }
        return fragment;
    }

    public void setPlaylistFrozen(boolean frozen) {
        // Repeating the current value changes nothing, so the delayed check is not posted again.
        if (playlistFrozen == frozen) {
            return;
        }
        playlistFrozen = frozen;
        setOpenPlaylistFrozen(frozen);
    }

    // internals
    private void enterAnchor2() {
        Anchor next = getAnchor();
        if (next != null) {
            MediaPlayerLifecycleManager.getInstance().enterAnchor(next);
        }
    }

    private void openPlaylist() {
        // A deferred open is recorded rather than dropped; checkPlaylistEaten or a switch to full
        // replays it.
        if (openPlaylistFrozen) {
            TVCommonLog.i(TAG, "openPlaylist: frozen, deferred");
            playlistEaten = true;
            return;
        }
        // Cleared on every open attempt, so later position changes reach setPlayingPosition with
        // active false and take the fullscreen branch until setCurrentPlaylist installs a new
        // playlist.
        playlistActive = false;
        playlistEaten = false;
        BasePlaylist currentPlaylist = playlist;
        if (currentPlaylist == null) {
            TVCommonLog.w(TAG, "openPlaylist: no longer has playlist");
            stopPlaybackDefault();
            return;
        }
        List<Video> videos = currentPlaylist.getVideoList();
        int index = currentPlaylist.getPosition();
        // Example: an empty list with position 0 fails this check, so playback is stopped instead
        // of started.
        if (index < 0 || index >= videos.size()) {
            TVCommonLog.w(TAG, "openPlaylist: invalid position " + index);
            stopPlaybackDefault();
            return;
        }

        ShortVideoPlayerFragment fragment = obtainFragment();
        if (fragment != null) {
            fragment.resetState();
            fragment.updateReport(reportParams);
            //update video list needed both full and mini
            fragment.setVideos(videos, Collections.emptyList(), enableSort);
            int position = fragment.getDefinitionIndex();
            // A non-idle player whose getDefinitionIndex already equals index keeps playing. For
            // example, if index is 2 and the player is on 2, a duplicate is logged; if index is 3,
            // the player restarts at 3.
            if (fragment.isIdle() || index != position) {
                fragment.startPlayer(index, defaultIndex);
            } else {
                TVCommonLog.w(TAG, "openPlaylist: duplicated " + index);
            }
        }
    }

    private void setCurrentPlaylist(@Nullable BasePlaylist newPlaylist) {
        BasePlaylist currentPlaylist = playlist;
        // For the same instance, only the fragment's video list is refreshed and the existing
        // position observer is kept.
        if (currentPlaylist == newPlaylist) {
            if (newPlaylist != null) {
                updateFragmentPlaylist(newPlaylist);
            }
            return;
        }

        playlistActive = false;
        if (currentPlaylist != null) {
            // The old playlist's observer is removed first, so later changes to its position no
            // longer drive playback.
            currentPlaylist.getPositionLiveData().removeObservers(activity);
        }

        playlist = newPlaylist;
        updateFragmentPlaylist(newPlaylist);

        if (playlist != null) {
            TVCommonLog.i(TAG, "setCurrentPlaylist: new playlist " + playlist.hashCode());
            playlistActive = true;
            // Because playlistActive is already true, any position delivered by this observer
            // takes the mini-screen sync path.
            playlist.getPositionLiveData().observe(activity, this::onPlayingIndexChanged);
        } else {
            TVCommonLog.i(TAG, "setCurrentPlaylist: no playlist");
            playlistActive = false;
            // With no playlist, passing -1 makes setPlayingPosition stop playback.
            setPlayingPosition(-1, true);
        }
    }

    private void releaseData() {
        PlaylistGroup playlistGroup = currentData;
        if (playlistGroup != null) {
            playlistGroup.resetPosition();
        }
    }

    private void setOpenPlaylistFrozen(boolean frozen) {
        if (openPlaylistFrozen == frozen) {
            return;
        }
        TVCommonLog.i(TAG, "setOpenPlaylistFrozen: " + frozen);
        openPlaylistFrozen = frozen;
        // Every change cancels the pending check; only unfreezing posts a new one, which runs
        // after FROZEN_DELAY_MS.
        handler.removeCallbacks(checkEatenTask);
        if (!frozen) {
            handler.postDelayed(checkEatenTask, FROZEN_DELAY_MS);
        }
    }

    /**
     * A negative position stops playback; other values are applied only when an anchor exists and
     * is not in mini mode, since mini mode syncs in onVideoChanged.
     */
    private void setPlayingPosition(int position, boolean active) {
        TVCommonLog.i(TAG, "setPlayingPosition: " + position + " " + active);
        Anchor currentAnchor = anchor;
        // Example: position 4 with a non-mini anchor goes to the mini-screen sync when active is
        // true and to the fullscreen check when it is false. With no anchor or a mini anchor, the
        // position is ignored, and -1 always stops playback.
        if (position > -1) {
            if (currentAnchor == null || currentAnchor.isMiniMode()) {
                return;
            }
            // sync to current anchor
            if (active) {
                setPlayingPositionInMiniScreen(position);
            } else {
                setPlayingPositionInFullscreen(position);
            }
        } else {
            stopPlaybackDefault();
        }
    }

    private void onPlayingIndexChanged(@Nullable Integer index) {
        // A null value is treated as -1, which stops playback.
        int position = (index == null ? -1 : index);
        setPlayingPosition(position, playlistActive);
    }

    private boolean stopPlaybackDefault() {
        return stopPlayback(false);
    }

    /**
     * done becomes true when a non-idle player is paused or a deferred open is cleared; forcing a
     * pause on an idle player alone returns false. Clearing playlistEaten keeps a later unfreeze
     * from reopening playback that was just stopped.
     */
    private boolean stopPlayback(boolean force) {
        ShortVideoPlayerFragment fragment = this.fragment;
        boolean done = false;
        if (fragment != null) {
            fragment.clearTipsShown();
            if (!fragment.isIdle()) {
                fragment.pausePlayer2();
                done = true;
            } else if (force) {
                fragment.pausePlayer2();
            }
        }
        if (playlistEaten) {
            TVCommonLog.i(TAG, "stop: cleared \"eaten\"");
            playlistEaten = false;
            done = true;
        }
        return done;
    }

    private void setPlayingPositionInFullscreen(int index) {
        TVCommonLog.i(TAG, "setPlayingPositionInFullscreen: " + index);
        ShortVideoPlayerFragment fragment = this.fragment;
        if (fragment == null) {
            TVCommonLog.w(TAG, "setPlayingPositionInFullscreen: not playing");
            return;
        }
        int position = fragment.getDefinitionIndex();
        // Only logs when a busy player is on another index; it neither restarts the player nor
        // changes the playlist.
        if (!fragment.isIdle()) {
            boolean conflict = (position != index);
            if (conflict) {
                TVCommonLog.w(TAG, "setPlayingPositionInFullscreen: remote sent " + index + " but we are playing "
                        + position);
            }
        }
    }

    private void setPlayingPositionInMiniScreen(int index) {
        TVCommonLog.i(TAG, "setPlayingPositionInMiniScreen: " + index);
        ShortVideoPlayerFragment fragment = this.fragment;
        // Opens when there is no fragment, when the player is idle with no tips showing, or when
        // it is on another index. For example, an idle player showing tips at the same index is
        // left alone.
        if (index <= -1) {
            stopPlaybackDefault();
        } else if (fragment == null
                || (fragment.isIdle() && !fragment.isTipsShowing())
                || fragment.getDefinitionIndex() != index) {
            openPlaylist();
        }
    }

    private void registerLifecycleObserver() {
        // obtainFragment adds the lifecycle observer for the fragment when it first creates it.
        obtainFragment();
    }

    private void updateFragmentPlaylist(@Nullable BasePlaylist newPlaylist) {
        // A null playlist clears the fragment's list; every setVideos call in this class passes an
        // empty second list.
        List<Video> videos =
                newPlaylist == null ? Collections.emptyList() : newPlaylist.getVideoList();
        ShortVideoPlayerFragment fragment = this.fragment;
        if (fragment != null) {
            fragment.setVideos(videos, Collections.emptyList(), enableSort);
        }
    }

    private void onDataChanged(PlaylistGroup playlistGroup) {
        currentData = playlistGroup;
        // A null group selects no playlist, so setCurrentPlaylist stops playback.
        setCurrentPlaylist(playlistGroup == null ? null : playlistGroup.getCurrent());
    }
}
