/*
 * Drives a news-style window player over a list of videos held in one lazily built PlayerVideoInfo
 * and its VideoCollection. setVideoList fills that collection, and openPlayAt picks an entry,
 * makes it current and opens or resumes playback of the shared info. Events registered in
 * enterPlayer arrive in handleSyncEvent, which reports open and completion to the PlaybackListener
 * with the current list index and starts or stops a main-looper PeriodicTask. exitPlayer drops the
 * PlayerVideoInfo, so the video list must be set again before the next openPlayAt.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.PeriodicTask;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.NewsPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SoundOffPresenter;

import app.config2.PlayerUtils;
import app.keys.MediaEvent;
import app.media.player.PlayerViewHost;
import app.player.base.Episode;
import app.player.base.MediaInfo;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import app.window.anchor.WindowAnchorListener;
import ad2.TVMediaPlayerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewsPlayerFragment extends BasePlayerFragment<NewsPlayerPresenter> {
    private static final String TAG = "NewsPlayerFragment";

    /**
     * Also registered as an anchor listener through setPlaybackListener; receives "openPlay" and
     * "completion" events with a list index.
     */
    private PlaybackListener listener;
    /**
     * Built on first use by getPlaybackInfo and cleared in exitPlayer; it also owns the
     * VideoCollection that holds the video list.
     */
    private PlayerVideoInfo playbackInfo = null;
    /**
     * Created on the first "play" event; until then the null checks in handleSyncEvent and
     * exitPlayer skip stopping it.
     */
    private PeriodicTask timer = null;

    public NewsPlayerFragment(PlayerType streamType) {
        super(streamType);
    }

    /**
     * Created once and reused, so repeated "play" events restart the same task rather than
     * stacking new ones.
     */
    private PeriodicTask getTimer() {
        if (timer == null) {
            timer = new PeriodicTask(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getIntervalMillis() {
                    PlayerViewHost host = mediaController;
                    // The interval is the controller's current duration, which is also written
                    // back into the media info; with no controller it is 0.
                    long interval = host == null ? 0 : ((MediaPlayerManager) host).getDuration();
                    PlayerVideoInfo info = host == null ? null : ((MediaPlayerManager) host).getMediaInfo();
                    if (info != null) info.setDuration(interval);
                    return interval;
                }

                @Override
                public void onTick() {

                }

            };
        }
        return timer;
    }

    /**
     * Looks up the current episode by matching its title against each item's name. If several
     * items match, the last one wins; for names [A, B, A] and title A the result is 2. No match,
     * no collection or no media info gives 0.
     */
    private int getCurrentIndex() {
        int position = 0;
        MediaInfo data = mediaController.getMediaInfo();
        if (data != null) {
            VideoCollection collection = (VideoCollection) data.getCollection();
            if (collection == null) return 0;
            List<Video> infos = collection.items;

            Episode episode = collection.getCurrentVideo();
            if (episode == null || infos == null || infos.isEmpty()) return position;
            for (int i = 0; i < infos.size(); i++) {
                Video temp = infos.get(i);
                if (TextUtils.equals(episode.title, temp.name)) {
                    position = i;
                }
            }

        }
        return position;
    }

    /**
     * Creates an empty collection on demand and attaches it to the playback info, so callers can
     * always append to items.
     */
    private VideoCollection getVideoCollection() {
        PlayerVideoInfo playerVideoInfo = getPlaybackInfo();
        VideoCollection collection = playerVideoInfo.getCollection();
        if (collection == null) {
            collection = new VideoCollection();
            collection.items = new ArrayList<>();
            playerVideoInfo.setCollection(collection);
        }
        return collection;
    }

    /**
     * A new instance gets fixed defaults with auto-next and ad playing turned off. Callers compare
     * it by reference against the controller's media info, so it must stay the same object until
     * exitPlayer.
     */
    private PlayerVideoInfo getPlaybackInfo() {
        if (playbackInfo == null) {
            playbackInfo = new PlayerVideoInfo();
            playbackInfo.showName = String.valueOf(8);
            playbackInfo.setTitle("DISABLED");
            playbackInfo.setAutoNext(false);
            playbackInfo.setAdPlaying(false);
            playbackInfo.setTitleOverride(PlayDefinitionUtils.getPortraitMaxDefinition());
        }
        return playbackInfo;
    }

    /**
     * Returns null for any position outside 0 to size minus 1; with 3 items, position 3 gives
     * null.
     */
    private Video getVideoAt(int position) {
        if (position < 0) return null;
        VideoCollection collection = getVideoCollection();
        List<Video> infos = collection.items;
        if (position >= infos.size()) return null;
        Video temp = infos.get(position);
        if (temp != null) {
            // Marks the chosen entry as current so that a later getCurrentIndex resolves to it.
            collection.setCurrentVideo(temp);
        }
        return temp;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        AbstractModulePresenter presenter = this.statusRollView;
        if (presenter != null) {
            presenter.createView();
        }
        bindHoverListener();
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();
        List<String> strings = new ArrayList<>();
        strings.add("openPlay");
        strings.add("completion");
        strings.add("play");
        strings.add("prepared");
        strings.add("played");
        strings.add("pause");
        strings.add("stop");
        // Each name here needs a matching branch in handleSyncEvent; a name left out of this list
        // never reaches that method.
        getEventBus().addEventListeners(strings, this);
        updatePlayState(true);
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        String name = event == null ? null : event.getName();
        if (TextUtils.equals(name, "openPlay")) {
            // A small window gets updatePlayState(true), a full window gets
            // updatePlayState(false).
            if (!this.fullWindow) {
                updatePlayState(true);
            } else {
                updatePlayState(false);
            }
            PlaybackListener listener = this.listener;
            if (listener != null) {
                listener.onEvent(getCurrentIndex(), name);
            }
        } else if (TextUtils.equals(name, "played") || TextUtils.equals(name, "prepared")) {
            if (!this.fullWindow) {
                updatePlayState(true);
            } else {
                updatePlayState(false);
            }
        } else if (TextUtils.equals(name, "completion")) {
            // Reads the field directly so that completion before any "play" event does not create
            // a timer just to stop it.
            final PeriodicTask timer = this.timer;
            if (timer != null) {
                timer.stop();
            }
            PlaybackListener listener = this.listener;
            if (listener != null) {
                listener.onEvent(getCurrentIndex(), name);
            }
        } else if (TextUtils.equals(name, "play")) {
            // getTimer creates the task on the first "play" event.
            getTimer().start();
        } else if (TvVideoUtils.equalsAny(name, "pause", "stop")) {
            final PeriodicTask timer = this.timer;
            if (timer != null) {
                timer.stop();
            }
        }
        return null;
    }

    @Override
    public void exitPlayer() {
        super.exitPlayer();
        updatePlayState(false);
        PeriodicTask task = this.timer;
        if (task != null) {
            task.stop();
        }
        // The next getPlaybackInfo builds a fresh object, so the old collection and current video
        // are gone.
        this.playbackInfo = null;
    }

    /**
     * Does nothing when position is outside the list set by setVideoList. The player is entered
     * first if needed, and the layout is refreshed only when the lifecycle manager reports it
     * ready.
     */
    public void openPlayAt(int position, boolean isImmediately) {
        Video old = getPlayerConfig();
        Video video = getVideoAt(position);
        if (video == null) {
            TVCommonLog.w(TAG, "openPlay: missing data");
            return;
        }
        if (isUninitialized()) {
            TVCommonLog.isDebug();
            enterPlayer();
        }
        if (this.playerLayer != null && MediaPlayerLifecycleManager.getInstance().isPlayerLayoutReady()) {
            this.playerLayer.requestLayout();
        }
        // Same video as before: if the controller holds exactly this info object, a paused player
        // is resumed, and a started one returns without reopening.
        if (TVMediaPlayerUtils.isSameVideo(old, video)) {
            MediaPlayerManager mediaPlayerMgr = this.mediaController;
            if (mediaPlayerMgr != null && getPlaybackInfo() == mediaPlayerMgr.getMediaInfo()) {
                if (mediaPlayerMgr.getOverallState().isAnyOf(OverallState.PAUSED, OverallState.USER_PAUSED)) {
                    mediaPlayerMgr.play();
                }
                if (mediaPlayerMgr.getOverallState().isAnyOf(OverallState.STARTED)) {
                    return;
                }
            } else {
                // Otherwise the reopen starts at the offset taken from the info's stored duration,
                // which the timer updates.
                PlayerVideoInfo external = getPlaybackInfo();
                external.setStartPosition(external.getDuration());
            }
        }
        // Reached for a new video, or for the same video when the controller is not yet in
        // STARTED.
        this.player.openPlay(getPlaybackInfo(), isImmediately);
    }

    public void resumePlayer2() {
        PlayerViewHost host = this.mediaController;
        if (host != null) {
            ((MediaPlayerManager) host).isStarted();
        }
    }

    @Override
    public void resumePlayer() {
        super.resumePlayer();
        if (PlayerUtils.isOnPauseSensitive()) {
            if (isFullWindow()) {
                BaseLifecycleManager.doSwitchPlayerSize();
            }
        }
    }

    public void setSoundOff(boolean enable) {
        applySoundOff(enable);
    }

    /**
     * A null listener detaches the previous one from anchor events; a non-null one is attached
     * before it is stored.
     */
    public void setPlaybackListener(PlaybackListener listener) {
        if (listener == null) {
            this.removeAnchorListener(this.listener);
        } else {
            this.setAnchorListener(listener);
        }
        this.listener = listener;
    }

    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        super.onWindowTypeChanged(windowType);
        if (this.player != null) {
            // Only while playing or paused is the state refreshed, using the same small-or-full
            // rule as the event handler.
            if (this.player.isPlayingOrPausing()) {
                updatePlayState(!this.fullWindow);
            }
        }
    }

    public void applySoundOff(boolean soundOff) {
        SoundOffPresenter soundOffPresenter = getModule(SoundOffPresenter.class);
        if (soundOffPresenter != null) {
            soundOffPresenter.setDismissed(soundOff);
        }
    }

    /**
     * Replaces the list contents in place, so the collection object and its owner stay the same.
     */
    public void setVideoList(ArrayList<Video> infos) {
        List<Video> videoList = getVideoCollection().items;
        videoList.clear();
        videoList.addAll(infos);
    }

    /**
     * position is the index from getCurrentIndex; event is "openPlay" or "completion".
     */
    public interface PlaybackListener extends WindowAnchorListener {
        void onEvent(int position, String event);
    }

    private void updatePlayState(boolean startPlay) {
    }

}
