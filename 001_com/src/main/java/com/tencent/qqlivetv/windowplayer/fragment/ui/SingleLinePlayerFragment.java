/*
 * Plays entries of one video list through a window player and tells one PlaylistCallback when
 * playback starts and when it completes. setVideoList fills the collection of a lazily built,
 * reused play request, and openPlayAt makes one entry current, enters the player if needed and
 * opens that request. handleSyncEvent keeps the playbackActive flag in step with the controller
 * and starts or stops a main-looper PeriodicTask, and the callback is notified only when the flag
 * changes from false to true.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.PeriodicTask;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.SingleLinePlayerPresenter;

import app.keys.MediaEvent;
import app.player4.PlayerVideoInfo;
import app.window.anchor.WindowAnchorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SingleLinePlayerFragment extends BasePlayerFragment<SingleLinePlayerPresenter> {
    public SingleLinePlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    private PeriodicTask timer = null;
    private PlayerVideoInfo playRequest = null;
    private PlaylistCallback playlistCallback = null;

    // whether video playing requested
    private boolean playbackActive;

    /**
     * A null argument unregisters the callback held so far, so the field is overwritten only after
     * the removal has read it; a non-null one is registered as an anchor listener.
     */
    public void setPlaylistCallback(PlaylistCallback listener) {
        if (listener == null) {
            removeAnchorListener(this.playlistCallback);
        } else {
            setAnchorListener(listener);
        }
        this.playlistCallback = listener;
    }

    public interface PlaylistCallback extends WindowAnchorListener {
        /**
         * Called when playback becomes active
         */
        void onPlaybackStarted();

        /**
         * Called when playback completes
         */
        void onCompletion();
    }

    /**
     * Without a controller the flag stays as it is; otherwise the controller's real playing state
     * is applied with notification, so a false-to-true change fires onPlaybackStarted.
     */
    private void syncPlayingState() {
        if (mediaController == null) {
            return;
        }
        final boolean active = mediaController.isPlayerPlaying();
        setPlaybackActive(active, true);
    }

    /**
     * One timer is built on first use and reused by later play events. Its getIntervalMillis reads
     * the current duration (0 without a controller), writes it into the current video info as a
     * side effect and returns it as the interval.
     */
    private PeriodicTask getTimer() {
        if (timer == null) {
            timer = new PeriodicTask(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getIntervalMillis() {
                    long duration = mediaController == null ? 0 : mediaController.getDuration();
                    PlayerVideoInfo playerVideoInfo = mediaController == null ? null : mediaController.getCurrentVideoInfo();
                    if (playerVideoInfo != null) {
                        playerVideoInfo.setDuration(duration);
                    }
                    return duration;
                }

                @Override
                public void onTick() {
                }
            };
        }
        return timer;
    }

    /**
     * Guarantees a collection with a non-null item list, attaching an empty one to the play
     * request on first use, so callers can use items directly.
     */
    private VideoCollection getVideoCollection() {
        PlayerVideoInfo playerVideoInfo = getPlayRequest();
        VideoCollection collection = playerVideoInfo.getCollection();
        if (collection == null) {
            collection = new VideoCollection();
            collection.items = new ArrayList<>();
            playerVideoInfo.setCollection(collection);
        }
        return collection;
    }

    /**
     * Built once and shared by every openPlayAt, so its collection and these settings carry over
     * between plays.
     */
    private PlayerVideoInfo getPlayRequest() {
        if (playRequest == null) {
            playRequest = new PlayerVideoInfo();
            playRequest.showName = String.valueOf(8);
            playRequest.setTitle("DISABLED");
            playRequest.setAutoNext(false);
            playRequest.setAdPlaying(false);
            playRequest.setCached(true);
        }
        return playRequest;
    }

    /**
     * Negative or too large positions give null; with three items, pos 3 returns null. A non-null
     * entry becomes the collection's current video, which the shared request then plays.
     */
    private Video getVideoAt(int pos) {
        if (pos < 0) {
            return null;
        }

        VideoCollection videos = getVideoCollection();
        List<Video> videoList = videos.items;
        if (pos >= videoList.size()) {
            return null;
        }

        Video video = videoList.get(pos);
        if (video != null) {
            videos.setCurrentVideo(video);
        }
        return video;
    }

    private void refreshUi(boolean show) {
        // do nothing
    }

    /**
     * Repeating the current value does nothing, so onPlaybackStarted fires at most once per
     * false-to-true change and only with notifyCallback true; turning the flag off never calls
     * back.
     */
    private void setPlaybackActive(boolean active, boolean notifyCallback) {
        if (playbackActive == active) {
            return;
        }
        if (active && playlistCallback != null && notifyCallback) {
            playlistCallback.onPlaybackStarted();
        }
        playbackActive = active;
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();

        ArrayList<String> eventList = new ArrayList<>();
        eventList.add("openPlay");
        eventList.add("completion");
        eventList.add("play");
        eventList.add("pause");
        eventList.add("prepared");
        eventList.add("start_rendering");
        eventList.add("played");
        eventList.add("stop");
        eventList.add("showTips");
        eventList.add("error");

        // Subscribes to the events handled in handleSyncEvent; clearing the flag afterwards lets
        // the next start notify again.
        getEventBus().addEventListeners(eventList, this);

        playbackActive = false;
        refreshUi(true);
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        // A null event yields a null action that matches no branch; every path returns null.
        String action = (event == null) ? null : event.getName();
        if (TextUtils.equals(action, "openPlay")
                || TextUtils.equals(action, "prepared")
                || TextUtils.equals(action, "played")) {
            if (!fullWindow) {
                refreshUi(true);
            } else {
                refreshUi(false);
            }
            if (TextUtils.equals(action, "openPlay")) {
                // Clearing the flag silently on openPlay lets the following sync report the new
                // start.
                setPlaybackActive(false, false);
            }
            syncPlayingState();
        } else if (TextUtils.equals(action, "completion")) {
            // The timer is stopped but kept, so a later play restarts the same instance.
            if (timer != null) {
                timer.stop();
            }
            if (playlistCallback != null) {
                playlistCallback.onCompletion();
            }
        } else if (TextUtils.equals(action, "play")) {
            getTimer().start();
            syncPlayingState();
        } else if (TvVideoUtils.equalsAny(action, "pause", "stop")) {
            // stop timer if any
            if (timer != null) {
                timer.stop();
            }
        } else if (TextUtils.equals(action, "start_rendering")) {
            syncPlayingState();
        } else if (TextUtils.equals(action, "error")) {
            // Error and tip events also mark playback active with notification, so the callback
            // hears a start even when no video plays.
            setPlaybackActive(true, true);
        } else if (TextUtils.equals(action, "showTips")) {
            setPlaybackActive(true, true);
        }
        return null;
    }

    public boolean isPlaybackActive2() {
        return this.playbackActive;
    }

    @Override
    public void exitPlayer() {
        super.exitPlayer();
        refreshUi(false);

        if (timer != null) {
            timer.stop();
        }
    }

    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        super.onWindowTypeChanged(windowType);
        if (player != null && player.isPlayingOrPausing()) {
            refreshUi(!fullWindow);
        }
    }

    public void openPlayAt(int index) {
        // The flag is reset silently before the lookup, so even a failed open leaves it false.
        setPlaybackActive(false, false);

        getPlayerConfig();
        Video video = getVideoAt(index);
        if (video == null) {
            TVCommonLog.w("SingleLinePlayerFragment", "openPlay: missing data");
            return;
        }
        // Entering first registers the event listeners, so the events from this open reach
        // handleSyncEvent.
        if (isUninitialized()) {
            TVCommonLog.isDebug();
            enterPlayer();
        }
        if (videoViewPresenter != null) {
            videoViewPresenter.refreshView();
        }
        player.openPlay(getPlayRequest());
    }

    /**
     * Replaces the items in place, keeping the list object held by the request's collection;
     * videos must not be null, since ArrayList.addAll rejects null.
     */
    public void setVideoList(ArrayList<Video> videos) {
        List<Video> collection = getVideoCollection().items;
        collection.clear();
        collection.addAll(videos);
    }
}
