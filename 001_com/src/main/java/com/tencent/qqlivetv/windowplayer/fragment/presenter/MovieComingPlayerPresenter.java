/*
 * Presenter for an upcoming-movie player built on SmallPlayerPresenter. updateVideoList replaces
 * the playlist and posts a videosUpdate event; playVideoAt starts one item by index. Both go
 * through prepareVideoInfo, getVideoCollection and getVideoList, which lazily create the inherited
 * PlayerVideoInfo, its collection and its item list. Synchronous events go to an optional listener
 * set through setEventHandler, and asynchronous ones return null.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import app.keys.MediaEvent;
import android.text.TextUtils;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.base.PlayerEventListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 即将上映播放器
 */
public class MovieComingPlayerPresenter extends SmallPlayerPresenter {

    @Override
    protected JSONObject getReportString() {
        // No report of its own; playVideoAt uses the JSON its caller passes.
        return null;
    }

    @Override
    protected void setPlayHisPosition(PlayerVideoInfo info, String data) {
        // Routes history positions to savePlayHisPosition, whose body is empty here.
        savePlayHisPosition(info, data);
    }

    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);
    }

    protected void savePlayHisPosition(PlayerVideoInfo info, String data) {
    }

    @Override
    protected void onBatchRegisterEvents(Set<String> events) {
        super.onBatchRegisterEvents(events);
        // Adds openPlay to the events the parent registers.
        events.add("openPlay");
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // Returns null until a handler is set.
        return eventHandler != null ? eventHandler.onEvent(event) : null;
    }

    private PlayerVideoInfo prepareVideoInfo() {
        if (mMediaPlayerVideoInfo == null) {
            mMediaPlayerVideoInfo = new PlayerVideoInfo();
        }
        // Rich-media mode and business type are reapplied on every call, whether or not the info
        // is new.
        mMediaPlayerVideoInfo.setRichMediaMode("NO_RICHMEDIA");
        mMediaPlayerVideoInfo.businessType = String.valueOf(4);
        return mMediaPlayerVideoInfo;
    }

    private PlayerEventListener eventHandler;

    public void setEventHandler(PlayerEventListener eventHandler) {
        this.eventHandler = eventHandler;
    }

    private VideoCollection getVideoCollection() {
        PlayerVideoInfo tvMediaPlayerVideoInfo = prepareVideoInfo();
        VideoCollection videoCollection = tvMediaPlayerVideoInfo.getVideoCollection();
        if (videoCollection == null) {
            videoCollection = new VideoCollection();
            tvMediaPlayerVideoInfo.setCollection(videoCollection);
        }
        return videoCollection;
    }

    private List<Video> getVideoList() {
        VideoCollection videoCollection = getVideoCollection();
        ArrayList<Video> videoList = videoCollection.items;
        if (videoList == null) {
            videoList = new ArrayList<>();
            videoCollection.items = videoList;
        }
        return videoList;
    }

    public void updateVideoList(List<Video> videoList) {
        // The list is cleared and refilled in place, so the collection keeps the same list object.
        // videoList must not be null.
        List<Video> originalVideoList = getVideoList();
        originalVideoList.clear();
        originalVideoList.addAll(videoList);
        for (int i = 0; i < originalVideoList.size(); i++) {
            Video video = originalVideoList.get(i);
            video.retryCount = 0;
        }
        // Listeners are told only after the list and the retry counts are updated.
        PlayerUtils.notifyEvent(getTVMediaPlayerEventBus(), "videosUpdate");
    }

    public void playVideoAt(int id, JSONObject jsonObject) {
        if (mMediaPlayerManager == null) {
            return;
        }
        List<Video> videoList = getVideoList();
        // Out-of-range indexes are ignored; e.g. with 3 videos, id 3 or -1 returns.
        if (id < 0 || videoList.size() <= id) {
            return;
        }
        Video target = videoList.get(id);
        if (target == null) {
            return;
        }
        // Items without a stream id are skipped without opening anything.
        if (TextUtils.isEmpty(target.streamId)) {
            return;
        }
        getVideoCollection().setCurrentVideo(target);
        // Opens with the caller's JSON as report data rather than getReportString.
        mMediaPlayerManager.openMediaPlayer(prepareVideoInfo(), jsonObject);
    }
}
