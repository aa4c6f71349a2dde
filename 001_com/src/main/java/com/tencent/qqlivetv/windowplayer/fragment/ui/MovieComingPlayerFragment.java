/*
 * Small-player fragment for upcoming-movie previews that sends playback control to its media
 * controller and sends video-list and item choices to its presenter. Each method that uses the
 * controller or presenter first checks it for null, and setVideoList and updateItem enter the
 * player first if it is ready. dispatchEvent appends the controller to each event's arguments
 * before passing the event on, and drops the event when there is no controller.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import app.keys.MediaEvent;
import com.lanvenex.video.data.jce.Video;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.base.PlayerEventListener;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.MovieComingPlayerPresenter;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MovieComingPlayerFragment extends SmallPlayerFragment<MovieComingPlayerPresenter> {
    public MovieComingPlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        return null;
    }

    @Override
    public void updateWindowState() {
    }

    public void updateReportInfo() {
    }

    public void setPlaybackState(boolean state) {
        if (this.mediaController != null) {
            // True plays and false pauses; e.g. setPlaybackState(false) calls pausePlayback.
            if (state) {
                this.mediaController.play();
            } else {
                this.mediaController.pausePlayback();
            }
        }
    }

    @Override
    public void dispatchEvent(MediaEvent event) {
        if (this.mediaController != null) {
            // Without a controller the event is not dispatched at all, not even to the superclass.
            event.addArg(this.mediaController);
            super.dispatchEvent(event);
        }
    }

    public JSONObject getReportInfo() {
        return null;
    }

    public void setEventHandler(PlayerEventListener eventHandler) {
        if (this.player != null) {
            this.player.setEventHandler(eventHandler);
        }
    }

    public void setVideoList(List<Video> dataList) {
        enterIfReady();
        if (this.player != null) {
            // A null list is replaced by an empty list, so the presenter receives a non-null list
            // from here.
            if (dataList == null) {
                this.player.updateVideoList(Collections.emptyList());
            } else {
                this.player.updateVideoList(dataList);
            }
        }
    }

    public void updateItem(int position, JSONObject reportInfo) {
        enterIfReady();
        if (this.player != null) {
            // The position and report info go straight to the presenter's playVideoAt.
            this.player.playVideoAt(position, reportInfo);
        }
    }

    @Deprecated
    public void openPlayWithReport(PlayerVideoInfo playerVideoInfo, JSONObject reportInfo) {
        if (this.mediaController != null) {
            this.mediaController.openMediaPlayer(playerVideoInfo, reportInfo);
        }
    }

    @Deprecated
    public void openPlay(PlayerVideoInfo playerVideoInfo) {
        if (this.mediaController != null) {
            this.mediaController.openMediaPlayer(playerVideoInfo);
        }
    }
}
