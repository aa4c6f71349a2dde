/*
 * Presenter for personal live streams. startPersonalLive turns a LiveInfoEvent into one live Video
 * in a new collection, stores it in the inherited PlayerVideoInfo and opens it with openVideo,
 * without report data. replayLive reopens the stored info later. onActivityResult hands definition
 * results to the PlayDefinition module when one is found.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import app.keys.MediaEvent;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.live.data.LiveInfoEvent;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;

import org.json.JSONObject;

/**
 * 个人直播播放Presenter
 */
public class PersonalLivePlayerPresenter extends BasePlayerPresenter {


    public void startPersonalLive(LiveInfoEvent event) {
        if (event == null) {
            return;
        }
        if (mMediaPlayerVideoInfo == null) {
            // Created once with history saving off, then reused by later calls and by replayLive.
            mMediaPlayerVideoInfo = new PlayerVideoInfo();
            mMediaPlayerVideoInfo.setSaveHistory(false);
        }

        // Each call builds a new collection that replaces the previous one.
        VideoCollection videoCollection = new VideoCollection();
        videoCollection.id = event.vid;
        videoCollection.id = event.cid;
        videoCollection.playSource = PLAY_SOURCE;

        Video video = new Video();
        video.isLive = true;
        video.vid = event.vid;
        video.streamId = event.streamId;
        TVCommonLog.d(TAG,"startLivePlay  stream ID = " + video.streamId);
        video.cid = event.cid;
        videoCollection.setCurrentVideo(video);
        mMediaPlayerVideoInfo.vid = event.vid;

        mMediaPlayerVideoInfo.setCollection(videoCollection);

        // Without a manager the info is still stored, so replayLive can open it later.
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.openVideo(mMediaPlayerVideoInfo);
        }
    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]");
        }
        super.onActivityResult(requestCode, resultCode, data);
        PlayDefinition definition = findBusinessModule(PlayDefinition.class);
        if (definition != null) {
            // The returned reopen flag is not used, so nothing is reopened here.
            definition.handleDefinitionResult(requestCode, resultCode, data);
        }
    }

    public boolean replayLive() {
        // Returns false until a manager exists and startPersonalLive has stored an info; otherwise
        // it returns openVideo's result.
        if (mMediaPlayerManager != null && mMediaPlayerVideoInfo != null) {
            return mMediaPlayerManager.openVideo(mMediaPlayerVideoInfo);
        }
        return false;
    }

    private static final String TAG = "PersonalLivePlayerPresenter";
    private static final String PLAY_SOURCE = "personal_live";
}
