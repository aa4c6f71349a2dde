/*
 * Presenter that plays a list of videos in order. playVideoList puts the list into a shared
 * PlayerVideoInfo and opens its first item. onEnter subscribes to completion and error events; on
 * completion, a video with a positive duration leads to openNext. resume reopens the stored info,
 * while stop, pause and release forward to the player manager after a null check. Every path uses
 * prepareVideoInfo, which creates one PlayerVideoInfo lazily and resets its rich-media mode on
 * each call.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import app.keys.MediaEvent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.DevAssertion;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameDetailPlayerPresenter extends BasePlayerPresenter {

    /**
     * Set by the caller and returned as-is by getReportString, so it may be null.
     */
    private JSONObject reportString = null;
    private PlayerVideoInfo videoInfo = null;

    @Override
    protected JSONObject getReportString() {
        return reportString;
    }

    @Override
    public PlayerVideoInfo getPlayerVideoInfo() {
        // Hands out this presenter's own info, creating it if needed, so outside callers and
        // playback share one object.
        return prepareVideoInfo();
    }

    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);
        // Event names must match the strings onEvent compares against; registration happens after
        // super.onEnter.
        List<String> events = new ArrayList<>();
        events.add("completion");
        events.add("error");
        mTVMediaPlayerEventBus.addEventListeners(events, this);
    }

    public void setReportString(JSONObject report) {
        this.reportString = report;
    }

    public boolean playVideoList(List<Video> videoList) {
        // DevAssertion.mustNot yields true when its condition holds, which aborts here. videoList
        // itself must not be null, since isEmpty is called on it.
        if (DevAssertion.mustNot(mMediaPlayerManager == null || videoList.isEmpty())) {
            return false;
        }

        for (int i = 0; i < videoList.size(); i++) {
            Video video = videoList.get(i);
            // Resets retries on the caller's Video objects, which the copied list below still
            // shares.
            video.retryCount = 0;
        }

        PlayerVideoInfo playerVideoInfo = prepareVideoInfo();
        VideoCollection videoCollection = playerVideoInfo.getVideoCollection();
        if (videoCollection == null) {
            videoCollection = new VideoCollection();
            playerVideoInfo.setCollection(videoCollection);
        }
        // Copies the list so later changes to the caller's list do not alter the playlist; the
        // first video becomes current.
        videoCollection.items = new ArrayList<>(videoList);
        videoCollection.setCurrentVideo(videoList.get(0));
        return mMediaPlayerManager.openMediaPlayer(playerVideoInfo, getReportString());
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // A null event gives a null name, which matches neither branch.
        String eventName = event == null ? null : event.getName();
        if ((TextUtils.equals(eventName, "completion"))) {
            onPlayCompleted();
        } else if ((TextUtils.equals(eventName, "error"))) {
            onPlayError();
        }
        return null;
    }

    private void onPlayCompleted() {
        TVCommonLog.i("FocusPlayerPresenter", "completed");
        MediaPlayerManager playerManager = mMediaPlayerManager;
        if (DevAssertion.mustNot(playerManager == null)) {
            return;
        }

        // A duration of zero or less, e.g. 0 from a failed load, only logs and does not advance.
        if (playerManager.getPlayerHelper().getDuration() <= 0) {
            TVCommonLog.i("FocusPlayerPresenter", "no duration");
        } else {
            openNext();
        }
    }

    private void onPlayError() {
        TVCommonLog.i("FocusPlayerPresenter", "error");
    }

    public boolean resume() {
        MediaPlayerManager playerManager = mMediaPlayerManager;
        if (DevAssertion.mustNot(playerManager == null)) {
            return false;
        }

        PlayerVideoInfo playerVideoInfo = prepareVideoInfo();
        // resume needs a non-empty list and a non-empty vid; each failed check returns false
        // without opening.
        ArrayList<Video> videoList = playerVideoInfo.getVideoList();
        if (DevAssertion.mustNot(videoList == null || videoList.isEmpty())) {
            return false;
        }

        String dataKey = playerVideoInfo.getVid();
        TVCommonLog.i("FocusPlayerPresenter", "resume: " + dataKey);
        if (DevAssertion.mustNot(TextUtils.isEmpty(dataKey))) {
            return false;
        }

        return playerManager.openMediaPlayer(playerVideoInfo, getReportString());
    }

    private void openNext() {
        MediaPlayerManager playerManager = mMediaPlayerManager;
        if (DevAssertion.mustNot(playerManager == null)) {
            return;
        }

        // The true argument is passed straight to the manager; a false result is only logged.
        if (!playerManager.openNext(true)) {
            TVCommonLog.e("FocusPlayerPresenter", "open next failed");
        }
    }

    public void stop() {
        MediaPlayerManager playerManager = mMediaPlayerManager;
        if (DevAssertion.mustNot(playerManager == null)) {
            return;
        }
        TVCommonLog.i("FocusPlayerPresenter", "stop");
        playerManager.stop();
    }

    public void pause() {
        MediaPlayerManager playerManager = mMediaPlayerManager;
        if (DevAssertion.mustNot(playerManager == null)) {
            return;
        }
        playerManager.pausePlayback();
    }

    public void release() {
        MediaPlayerManager playerManager = mMediaPlayerManager;
        if (DevAssertion.mustNot(playerManager == null)) {
            return;
        }
        playerManager.release();
    }

    public PlayerVideoInfo prepareVideoInfo() {
        if (videoInfo == null) {
            videoInfo = new PlayerVideoInfo();
        }
        // Applied on every call, so the mode is reset even if something changed it since.
        videoInfo.setRichMediaMode("DISABLED");
        return videoInfo;
    }
}
