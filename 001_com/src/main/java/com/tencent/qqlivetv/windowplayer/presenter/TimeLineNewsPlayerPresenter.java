/*
 * A small-window presenter of player type "TimeLineNews" that adds "openPlay" and
 * "interSwitchPlayerWindow" to the events it registers. Each synchronous event goes to a listener
 * given through setEventListener. onExit clears the listener, so it has to be set again after each
 * re-entry. Asynchronous events, report data and the history position are left empty or null.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

import java.util.Set;

import org.json.JSONObject;

public class TimeLineNewsPlayerPresenter extends SmallPlayerPresenter {

    private EventListener eventListener;

    public TimeLineNewsPlayerPresenter(Context context) {
        super(context);
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onEvent(PlayerEvent event) {
        // Without a listener null is returned, so events are only acted on while a listener is
        // attached between setEventListener and onExit.
        return eventListener != null ? eventListener.onEvent(event) : null;
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
    }

    @Override
    protected void onBatchRegisterEvents(Set<String> eventSet) {
        super.onBatchRegisterEvents(eventSet);
        // These names join the base set filled by super; events not listed here do not reach
        // onEvent.
        eventSet.add("openPlay");
        eventSet.add("interSwitchPlayerWindow");
    }

    @Override
    public void onExit() {
        super.onExit();
        this.eventListener = null;
    }

    @Override
    public String getPlayerType() {
        return "TimeLineNews";
    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    protected void setPlayHisPosition(TVMediaPlayerVideoInfo videoInfo, String titleName) {

    }
}
