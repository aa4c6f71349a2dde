/*
 * A small-window presenter for sports matches. It registers four extra events and hands each
 * synchronous event to an external listener, which is cleared on exit and must be set again before
 * events reach it. Its player type "sportMatch" is the value SmallPlayerPresenter.onActivityResult
 * compares against, so a login-state change returned from another page reopens the video only for
 * this presenter. Asynchronous events, the history position and report data are left empty.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

import java.util.Set;

import org.json.JSONObject;

public class SportPlayerPresenter extends SmallPlayerPresenter {
    private EventListener eventListener;

    public SportPlayerPresenter(Context context) {
        super(context);
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
    }

    @Override
    protected void onBatchRegisterEvents(Set<String> eventSet) {
        super.onBatchRegisterEvents(eventSet);
        // Only events named in this set are delivered to onEvent, so a new match event needs its
        // name added here as well as handling in the listener.
        eventSet.add("openPlay");
        eventSet.add("interSwitchPlayerWindow");
        eventSet.add("MATCH_DETAIL_LOADING_SHOW");
        eventSet.add("MATCH_MULTIANGLE_PAY");
    }

    @Override
    public void onExit() {
        super.onExit();
        this.eventListener = null;
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onEvent(PlayerEvent event) {
        // The event name is only concatenated and logged when debug logging is on.
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SportPlayerPresenter", "SportMatch event =" + event.getEventName());
        }
        return eventListener != null ? eventListener.onEvent(event) : null;
    }

    @Override
    protected void setPlayHisPosition(TVMediaPlayerVideoInfo videoInfo, String titleName) {

    }

    @Override
    public String getPlayerType() {
        // Changing this string would stop the login-state reopen in
        // SmallPlayerPresenter.onActivityResult, which tests for this exact value.
        return "sportMatch";
    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

}
