package com.tencent.qqlivetv.windowplayer.fragment.ui;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import app.keys.MediaEvent;
import com.lanvenex.video.data.jce.Video;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.event.EventHandler;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.MovieComingPlayerPresenter;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MovieComingPlayerFragment extends SmallPlayerFragment<MovieComingPlayerPresenter> {
    public MovieComingPlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onPlayerEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public void updateReportInfo() {
    }

    /**
     * True plays and false pauses; without a manager nothing happens.
     */
    public void setPlaybackState(boolean state) {
        if (this.mediaPlayerManager != null) {
            if (state) {
                ((MediaPlayerManager) this.mediaPlayerManager).play();
            } else {
                ((MediaPlayerManager) this.mediaPlayerManager).pausePlayback();
            }
        }
    }

    @Override
    public void dispatchEvent(MediaEvent event) {
        // Events are dropped while there is no manager; otherwise the manager is appended as an
        // argument before dispatch.
        if (this.mediaPlayerManager != null) {
            event.addArgument(this.mediaPlayerManager);
            super.dispatchEvent(event);
        }
    }

    @Override
    public JSONObject getReportInfo() {
        return null;
    }

    public void setEventHandler(EventHandler eventHandler) {
        // A handler set before the presenter exists is not kept.
        if (this.player != null) {
            ((MovieComingPlayerPresenter) this.player).setEventHandler(eventHandler);
        }
    }

    public void setVideoList(List<Video> dataList) {
        enterIfReady();
        if (this.player != null) {
            // Null is passed on as an empty list, so the presenter never receives null.
            if (dataList == null) {
                ((MovieComingPlayerPresenter) this.player).updateVideoList(Collections.emptyList());
            } else {
                ((MovieComingPlayerPresenter) this.player).updateVideoList(dataList);
            }
        }
    }

    public void updateItem(int position, JSONObject reportInfo) {
        enterIfReady();
        if (this.player != null) {
            ((MovieComingPlayerPresenter) this.player).playVideoAt(position, reportInfo);
        }
    }

    @Override
    @Deprecated
    public void openPlayWithReport(PlayerVideoInfo playerVideoInfo, JSONObject reportInfo) {
        super.openPlayWithReport(playerVideoInfo, reportInfo);
    }

    @Override
    @Deprecated
    public void openPlay(PlayerVideoInfo playerVideoInfo) {
        super.openPlay(playerVideoInfo);
    }
}
