/*
 * Plays one video over and over: openVideo puts the video alone into the shared info's collection
 * and opens it, and after onEnter subscribes to "completion", each completion event makes reopen
 * open the same info again. Report data is whatever setReportData last stored, so it should be set
 * before openVideo, and every reopen reuses it. stopPlayback ends the loop, and reopen calls it
 * itself when the player reports no positive duration.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import java.util.ArrayList;
import java.util.List;

import app.player2.MediaPlayerManager;

import org.json.JSONObject;

import app.keys.MediaEvent;

import app.player4.PlayerVideoInfo;

public class FocusPlayerPresenter extends BasePlayerPresenter {
    private static final String TAG = "FocusPlayerPresenter";
    /**
     * Stored as given and returned unchanged by getReportString; it stays null until setReportData
     * is called.
     */
    private JSONObject reportData;


    private void reopen() {
        MediaPlayerManager mediaPlayerManager = mMediaPlayerManager;
        if (DevAssertion.mustNot(mediaPlayerManager == null)) {
            return;
        }
        // A duration of zero or less stops playback instead of reopening, so a video that never
        // reports a length is not opened again on each completion.
        if (mediaPlayerManager.getPlayerHelper().getDuration() <= 0) {
            TVCommonLog.i(TAG, "reopen: no duration");
            stopPlayback();
            return;
        }
        boolean opened = mediaPlayerManager.openMediaPlayer(getPlayerVideoInfo(), getReportString());
        if (!opened) {
            TVCommonLog.e(TAG, "reopen: failed");
        }
    }

    @Override
    public PlayerVideoInfo getPlayerVideoInfo() {
        if (mMediaPlayerVideoInfo == null) {
            initPlayerVideoInfo();
        }
        mMediaPlayerVideoInfo.setTitle("DISABLED");
        return mMediaPlayerVideoInfo;
    }

    @Override
    protected JSONObject getReportString() {
        return reportData;
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        List<String> events = new ArrayList<>();
        events.add("completion");
        mTVMediaPlayerEventBus.addEventListeners(events, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // Null events and other event names are ignored; the null check keeps getName from being
        // called on null.
        if (TextUtils.equals(event == null ? null : event.getName(), "completion")) {
            reopen();
        }
        return null;
    }

    public boolean openVideo(Video video) {
        MediaPlayerManager mediaMediaPlayerManager = mMediaPlayerManager;
        if (DevAssertion.mustNot(video == null || mediaMediaPlayerManager == null)) {
            return false;
        }
        final PlayerVideoInfo info = getPlayerVideoInfo();
        VideoCollection collection = info.getCollection();
        if (collection == null) {
            collection = new VideoCollection();
            info.setCollection(collection);
        }
        // A missing collection or list is created in place, then cleared so the collection holds
        // only this video; for example, an earlier two-item list becomes one item.
        ArrayList<Video> videos = collection.items;
        if (videos == null) {
            videos = new ArrayList<>();
            collection.items = videos;
        }
        videos.clear();
        videos.add(video);
        collection.setCurrentVideo(video);
        return mediaMediaPlayerManager.openMediaPlayer(getPlayerVideoInfo(), getReportString());
    }

    public void setReportData(JSONObject reportData) {
        this.reportData = reportData;
    }

    /**
     * 取消播放
     */
    public void stopPlayback() {
        MediaPlayerManager mediaMediaPlayerManager = mMediaPlayerManager;
        if (DevAssertion.mustNot(mediaMediaPlayerManager == null)) {
            return;
        }
        TVCommonLog.i(TAG, "stop");
        mediaMediaPlayerManager.stopMediaPlayer();
    }
}
