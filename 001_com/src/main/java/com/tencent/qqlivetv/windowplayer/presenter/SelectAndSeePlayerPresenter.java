/*
 * Presenter for the "SelectAndSee" player type, built on SmallPlayerPresenter. It registers a few
 * extra event names and, after the superclass handles each event, forwards the event to an
 * externally set EventListener and returns that listener's result. Exiting drops the listener, so
 * events that arrive afterwards get a null result. The video switching, history position and
 * reporting hooks are left empty.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONObject;

public class SelectAndSeePlayerPresenter extends SmallPlayerPresenter {
    /**
     * Set by setEventListener and cleared in onExit; while it is null, onEvent returns null.
     */
    private EventListener mEventListener;

    public SelectAndSeePlayerPresenter(Context appContext) {
        super(appContext);
    }

    @Override
    public String getPlayerType() {
        return "SelectAndSee";
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext playerContext) {
        super.onEnter(playerManager, playerContext);
    }

    @Override
    protected void onBatchRegisterEvents(@NonNull Set<String> set) {
        super.onBatchRegisterEvents(set);
        set.add("openPlay");
        set.add("channelVideoUpdateRequest");
        set.add("stop");
        set.add("interSwitchPlayerWindow");
        set.add("request_page_from_menu_view");
    }


    @Override
    public void onExit() {
        super.onExit();
        // Cleared after super.onExit, so the listener is not called again until setEventListener
        // is invoked anew.
        mEventListener = null;
    }

    public void switchPlayerVideo(ArrayList<Video> video, String position, String videoId, String pid, String pageId, boolean isClearHistory, String videoType) {

    }

    @Override
    protected void setPlayHisPosition(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo, String position) {

    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onEvent(PlayerEvent event) {
        super.onEvent(event);
        // The superclass result is discarded; only the listener's result, or null when there is no
        // listener, is returned.
        return mEventListener != null ? mEventListener.onEvent(event) : null;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onAsyncEvent(PlayerEvent event) {
        // Async events are not passed to the superclass or forwarded to the listener, and always
        // yield null.
        return null;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }
}
