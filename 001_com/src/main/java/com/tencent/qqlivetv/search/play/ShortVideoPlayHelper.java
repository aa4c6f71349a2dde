/*
 * Connects a LiveData of playlist groups to the shared short-video player. Each new group picks
 * its current playlist, and the helper observes that playlist's position and hands its videos to
 * the player fragment. When the player is idle, it starts full-screen playback at the playlist
 * position. When no playlist is present, it stops and leaves the anchor. Player callbacks flow
 * back: onVideoChanged and updateCurrentVideo write the playing index into the playlist, and
 * onRemotePositionChanged overrides a remote position that disagrees with the player.
 */
package com.tencent.qqlivetv.search.play;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.detail.utils.StandaloneLogic;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.ShortVideoPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;

import anchor.BaseAnchor;

import app.search5.SearchUtils;

import java.util.Collections;
import java.util.List;

import app.detail2.FragmentLifecycleObserver;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;

public class ShortVideoPlayHelper extends StandaloneLogic implements WindowPlayerListener,
        ShortVideoPlayerFragment.PlayerCallback {
    /**
     * Lifecycle owner for every LiveData observer this helper registers.
     */
    private final TVActivity activity;
    private PlaylistGroup playlistData = null;
    private BasePlaylist currentPlaylist = null;
    private Anchor anchor;
    private ShortVideoPlayerFragment playerFragment;
    /**
     * Compared by reference in updateVideoList to decide whether the player needs the list again.
     */
    private List<Video> videoList = null;

    public ShortVideoPlayHelper(TVActivity activity, LiveData<PlaylistGroup> playlistGroupLiveData) {
        super(activity);
        this.activity = activity;
        anchor = null;
        playlistGroupLiveData.observe(activity, this::onPlaylistDataChanged);
    }

    private void setPlaylist(BasePlaylist playlist) {
        if (currentPlaylist != null) {
            // removeObservers(activity) drops every observer the activity holds on the old
            // position LiveData, not only this helper's.
            currentPlaylist.getPositionLiveData().removeObservers(activity);
        }
        currentPlaylist = playlist;
        if (playlist != null) {
            // LiveData.observe must be called on the main thread.
            DevAssertion.assertMainThread();
            currentPlaylist.getPositionLiveData().observe(activity, this::onRemotePositionChanged);
        }
        // Runs even for a null playlist, which then leads to stopPlayback.
        updateVideoList(playlist == null ? null : playlist.getVideoList());
    }

    private void onRemotePositionChanged(Integer position) {
        // With no player or an idle player there is no playing index to compare against.
        if (playerFragment == null || playerFragment.isIdle()) {
            return;
        }

        int realPosition = playerFragment.getDefinitionIndex();
        // e.g. remote sends 3 while the player reports 5: the playlist is set back to 5; a null
        // position is corrected the same way.
        if (position == null || realPosition != position) {
            TVCommonLog.w("ShortVideoPlayHelper", "setPlayingPositionFromRemote: remote sent " + position + " but we are playing " + realPosition);
            position = realPosition;
            if (currentPlaylist != null) {
                currentPlaylist.setPosition(position);
            }
        }
    }

    private void onPlaylistDataChanged(PlaylistGroup data) {
        playlistData = data;
        setPlaylist(data == null ? null : data.getCurrent());
    }

    private void updateVideoList(List<Video> videos) {
        // Reference check: a new list object is pushed even with equal contents, while the same
        // object is not pushed again.
        if (videoList != videos) {
            videoList = videos;
            if (playerFragment != null) {
                playerFragment.setVideos(videos, Collections.emptyList(), true);
            }
        }
        // A missing group or playlist stops playback; otherwise playback starts only when idle, so
        // list updates never restart a running player.
        if (playlistData == null || currentPlaylist == null) {
            stopPlayback();
        } else if (isPlayerIdle()) {
            syncPlaylistToPlayer();
        }
    }

    private void stopPlayback() {
        if (playerFragment != null) {
            playerFragment.pausePlayer2();
        }
        // exitCurrentAnchor goes through getAnchor, which may look up and register the player
        // fragment.
        exitCurrentAnchor();
        if (playlistData != null) {
            playlistData.resetPosition();
        }
    }

    private void syncPlaylistToPlayer() {
        // Fields are copied to locals before the null checks and the calls below.
        final BasePlaylist playlist = currentPlaylist;
        final List<Video> videos = videoList;
        if (playlist == null || videos == null) {
            stopPlayback();
            return;
        }
        // Null when the manager has no short-video player fragment; nothing is started then.
        ShortVideoPlayerFragment playerFragment = ensurePlayerFragment();
        if (playerFragment == null) {
            return;
        }

        int position = playlist.getPosition();
        // Positions below zero or at or above the list size leave playback untouched.
        if (position < 0 || position >= videos.size()) {
            return;
        }

        playerFragment.enterIfReady();
        enterCurrentAnchor(); // 先切进来
        MediaPlayerLifecycleManager.getInstance().setFullScreen(); // 视频全屏
        playerFragment.setVideos(videoList, Collections.emptyList(), true);
        playerFragment.startPlayer(position, 16); // 再播放
    }

    @Override
    protected void onReleased() {
        // Unhooks this helper from the player fragment and exits it; the next ensurePlayerFragment
        // call looks it up again.
        super.onReleased();
        if (playerFragment != null) {
            playerFragment.clearCallback(this);
            playerFragment.exitIfActive();
            playerFragment = null;
        }
    }

    @Override
    public void setControlsShown(boolean isShown) {

    }

    public Anchor getAnchor() {
        // Built once from the fragment; stays null while no fragment exists, so later calls try
        // again.
        if (anchor == null) {
            ShortVideoPlayerFragment fragment = ensurePlayerFragment();
            if (fragment != null) {
                anchor = new BaseAnchor(fragment);
            }
        }
        return anchor;
    }

    protected ShortVideoPlayerFragment ensurePlayerFragment() {
        if (playerFragment == null) {
            playerFragment = (ShortVideoPlayerFragment) MediaPlayerLifecycleManager.getInstance()
                    .getPlayerFragment(PlayerType.short_video);
            // Registration runs before the null check, so it also happens when the lookup finds no
            // fragment.
            MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(this);
            if (playerFragment != null) {
                // The fragment is tied to the activity's TV lifecycle through an observer.
                activity.getTVLifecycle().addObserver(FragmentLifecycleObserver.create(playerFragment));
                playerFragment.setCallback(this);
            }
        }
        return playerFragment;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public void onPlayerReady() {

    }

    @Override
    public void onVideoChanged(int position, Video video) {
        // Player to playlist: keeps the playlist position in step with the video the player
        // switched to.
        if (currentPlaylist == null) {
            TVCommonLog.w("ShortVideoPlayHelper", "onOpenPlay: missing current playlist");
            return;
        }
        currentPlaylist.setPosition(position);
    }

    @Override
    public void onError() {}

    @Override
    public void onPlayingStart() {}

    @Override
    public void hideTips() {}

    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType type) {
        // Window switches are ignored unless the helper is at least RESUMED.
        if (!isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        switch (type) {
            case SMALL:
                SearchUtils.startGlideForActivity(activity);
                // Going back to the small window always stops playback and resets the group
                // position.
                stopPlayback();
                break;
            case FULL:
                SearchUtils.stopGlideForActivity(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoNetwork() {
        stopPlayback();
    }

    @Override
    public void onWindowPlayerEnter(AbstractPlayerFragment playerFragment) {}

    @Override
    public void onWindowPlayerExit(AbstractPlayerFragment playerFragment) {}

    private boolean isPlayerIdle() {
        // A missing fragment counts as idle, so syncPlaylistToPlayer still gets to create one.
        return playerFragment == null || playerFragment.isIdle();
    }

    private void enterCurrentAnchor() {
        // getAnchor may create the player fragment and the anchor on first use.
        Anchor anchor = getAnchor();
        if (anchor != null) {
            MediaPlayerLifecycleManager.getInstance().enterAnchor(anchor);
        }
    }

    private void exitCurrentAnchor() {
        Anchor anchor = getAnchor();
        if (anchor != null) {
            MediaPlayerLifecycleManager.getInstance().exitAnchor(anchor);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // ON_DESTROY releases the helper, which in turn runs onReleased.
        release();
    }

    @Override
    public void onProgress(long currentPosition, long videoDuration) {}

    @Override
    public void onSmallWindowClick() {}

    @Override
    public void updateCurrentVideo(int position, String videoPid) {
        if (currentPlaylist == null) {
            TVCommonLog.w("ShortVideoPlayHelper", "onVideoExposed: missing current playlist");
            return;
        }
        // Uses postIndex here, whereas onVideoChanged uses setPosition.
        currentPlaylist.postIndex(position);
    }
}
