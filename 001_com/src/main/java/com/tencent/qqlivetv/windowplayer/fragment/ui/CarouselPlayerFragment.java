/*
 * Fragment that plays a list of videos as a carousel through one shared PlayerVideoInfo, which is
 * created lazily with history saving and reporting turned off and which holds the video
 * collection. Callers supply the list with setVideoList and pick an item with openPlayByIndex;
 * that method marks the item current and then either leaves an already opened same video running
 * or asks the presenter to open the shared info. Sync events from the event bus start a periodic
 * task on play that records the manager's position as the info's last position, and stop it on
 * pause, stop, completion or exit. The openPlay and completion events are also forwarded to the
 * carousel listener.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.utils.PeriodicTask;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.CarouselPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.SoundOffPresenter;
import app.window.anchor.WindowAnchorListener;
import ad2.TVMediaPlayerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CarouselPlayerFragment extends BasePlayerFragment<CarouselPlayerPresenter> {
    /**
     * Also registered as an anchor listener; setCarouselListener keeps the field and that
     * registration in step.
     */
    private CarouselListener carouselListener = null;
    /**
     * One info object reused for every carousel item; see getCarouselInfo.
     */
    private PlayerVideoInfo carouselInfo = null;
    /**
     * Created on the first play event and reused after that; it stays null until then, so every
     * stop call checks it.
     */
    private PeriodicTask progressTimer = null;

    public interface CarouselListener extends WindowAnchorListener {
        void onCompletion();

        void onOpenPlay();
    }

    public CarouselPlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();
        List<String> eventList = new ArrayList<>();
        eventList.add("openPlay");
        eventList.add("play");
        eventList.add("prepared");
        eventList.add("played");
        eventList.add("pause");
        eventList.add("stop");
        getEventBus().registerEvents(eventList, this);
        // Completion is registered on its own with the EVENT_PRIORITY_SUPRIORI constant instead of
        // going through registerEvents with the other events.
        getEventBus().addEventListener("completion", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_SUPRIORI, this);
        setActive(true);
    }

    @Override
    public void exitPlayer() {
        super.exitPlayer();
        setActive(false);
        if (this.progressTimer != null) {
            this.progressTimer.stop();
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        // A null event gives a null id, which matches no named case and falls through to the last
        // branch, returning null.
        String eventId = event == null ? null : event.getEventName();
        if (TextUtils.equals(eventId, "openPlay")) {
            setActive(true);
            if (this.carouselListener != null) {
                this.carouselListener.onOpenPlay();
            }
            return null;
        } else if (TextUtils.equals(eventId, "prepared")) {
            setActive(true);
            return null;
        } else if (TextUtils.equals(eventId, "played")) {
            setActive(true);
            return null;
        } else if (TextUtils.equals(eventId, "completion")) {
            if (this.progressTimer != null) {
                this.progressTimer.stop();
            }
            if (this.carouselListener != null) {
                this.carouselListener.onCompletion();
            }
            // Only completion returns a result, built with true as its second argument; every
            // other branch returns null.
            return new SyncEventPlayer.SyncEventResult(event, true);
        } else if (TextUtils.equals(eventId, "play")) {
            // Every play event calls start on the same task object, which getProgressTimer builds
            // on first use.
            getProgressTimer().start();
            return null;
        } else {
            // Pause and stop only halt the progress task; the last position already recorded stays
            // in the video info for a later reopen.
            if (IntentUtils.equalsAny(eventId, new String[]{"pause", "stop"})) {
                if (this.progressTimer != null) {
                    this.progressTimer.stop();
                }
            }
            return null;
        }
    }

    public void setCarouselListener(CarouselListener carouselListener2) {
        // The earlier listener is always removed first; a non-null one then takes its place.
        removeAnchorListener(this.carouselListener);
        if (carouselListener2 != null) {
            addAnchorListener(carouselListener2);
        }
        this.carouselListener = carouselListener2;
    }

    public void openPlayByIndex(int index) {
        // Read before getVideoAt, which changes the collection's current video, so fromVideo is
        // the previously current item.
        Video fromVideo = getCurrentVideo();
        Video toVideo = getVideoAt(index);
        // An index that is negative or at least the list size, or a null entry in the list, ends
        // here with only a warning.
        if (toVideo == null) {
            TVCommonLog.w("CarouselPlayerFragment", "openPlay: missing data");
            return;
        }
        // Entering lazily lets a caller open an item before the fragment has been entered.
        if (isUninitialized()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("CarouselPlayerFragment", "openPlay: has not enter yet");
            }
            enterPlayer();
        }
        if (this.playerLayer != null && MediaPlayerLifecycleManager.getInstance().isPlayerLayoutReady()) {
            this.playerLayer.requestLayout();
        }
        // For the same video, a missing manager or one holding a different info object leads to a
        // restart from the last position; otherwise a paused player is resumed, and a started one
        // only reports playing.
        if (TVMediaPlayerUtils.isSameVideo(fromVideo, toVideo)) {
            MediaPlayerManager mediaPlayerManager = (MediaPlayerManager) this.mediaController;
            // Reference comparison: the manager counts as already playing this carousel only if it
            // holds the very object returned by getCarouselInfo.
            if (mediaPlayerManager == null || getCarouselInfo() != mediaPlayerManager.getVideoInfo()) {
                // continue the carousel from the last recorded position
                PlayerVideoInfo info = getCarouselInfo();
                info.setStartPosition(info.getLastPosition());
            } else {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("CarouselPlayerFragment", "openPlay: we opened this vid. Let it be.");
                }
                if (mediaPlayerManager.getOverallState().isAnyOf(OverallState.PAUSED, OverallState.USER_PAUSED)) {
                    mediaPlayerManager.resume();
                }
                // Any state other than started after the resume check, such as one still
                // preparing, falls through to the reopen below.
                if (mediaPlayerManager.getOverallState().isAnyOf(OverallState.STARTED)) {
                    this.playerController.notifyPlaying(getCarouselInfo().getCurrentEpisode());
                    return;
                }
            }
        }
        ((CarouselPlayerPresenter) this.player).openPlay(getCarouselInfo());
    }

    /**
     * Returns the video at the index and, as a side effect, makes it the collection's current
     * video; e.g. with a 3-item list index 2 returns the last item and index 3 returns null.
     */
    private Video getVideoAt(int index) {
        if (index < 0) {
            return null;
        }
        VideoCollection videoCollection = getVideoCollection();
        List<Video> list = videoCollection.items;
        if (index >= list.size()) {
            return null;
        }
        Video video = list.get(index);
        if (video != null) {
            videoCollection.setCurrentVideo(video);
        }
        return video;
    }

    private Video getCurrentVideo() {
        return getVideoCollection().getCurrentVideo();
    }

    public void setVideoList(ArrayList<Video> list) {
        // The list is replaced in place so the collection attached to the shared info sees the new
        // items; a null argument throws NullPointerException from addAll.
        List<Video> videoList = getVideoCollection().items;
        videoList.clear();
        videoList.addAll(list);
    }

    private PlayerVideoInfo getCarouselInfo() {
        // Built only once, so showName, title and the disabled flags are set here a single time
        // and anything the player later writes to this object carries over between items.
        if (this.carouselInfo == null) {
            this.carouselInfo = new PlayerVideoInfo();
            this.carouselInfo.showName = String.valueOf(8);
            this.carouselInfo.setTitle("DISABLED");
            this.carouselInfo.setSaveHistory(false);
            this.carouselInfo.setReportEnabled(false);
        }
        return this.carouselInfo;
    }

    private VideoCollection getVideoCollection() {
        PlayerVideoInfo pvi = getCarouselInfo();
        VideoCollection videoCollection = pvi.getVideoCollection();
        // A missing collection is created with an empty list and attached, so callers can always
        // read items.
        if (videoCollection == null) {
            videoCollection = new VideoCollection();
            videoCollection.items = new ArrayList<>();
            pvi.setCollection(videoCollection);
        }
        return videoCollection;
    }

    private void setActive(boolean show) {
    }

    private PeriodicTask getProgressTimer() {
        if (this.progressTimer == null) {
            // Each call of getIntervalMillis samples the position: it stores the manager's current
            // play position as the info's last position, uses 0 when there is no manager, and
            // returns that position.
            this.progressTimer = new PeriodicTask(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getIntervalMillis() {
                    MediaPlayerManager mediaPlayerManager = (MediaPlayerManager) CarouselPlayerFragment.this.mediaController;
                    long currentPosition = mediaPlayerManager == null ? 0 : mediaPlayerManager.getPlayPosition();
                    PlayerVideoInfo pvi = mediaPlayerManager == null ? null : mediaPlayerManager.getVideoInfo();
                    if (pvi != null) {
                        pvi.setLastPosition(currentPosition);
                    }
                    return currentPosition;
                }

                @Override
                public void onTick() {
                }
            };
        }
        return this.progressTimer;
    }

    public void pausePlayer() {
        if (this.mediaController != null) {
            ((MediaPlayerManager) this.mediaController).pausePlayback();
        }
    }

    public boolean isPlaying() {
        // False when there is no controller; otherwise the manager's own playing flag.
        return (this.mediaController == null || !((MediaPlayerManager) this.mediaController).isPlayerPlaying()) ? false : true;
    }

    public void triggerSoundOff() {
        // Does nothing when the sound-off module is not present in this fragment.
        SoundOffPresenter soundOffPresenter = getModule(SoundOffPresenter.class);
        if (soundOffPresenter != null) {
            soundOffPresenter.switchSoundOff();
        }
    }
}
