/*
 * A small-window presenter of player type "SportPlayerDetail" that adds "openPlay" to the events
 * it registers and passes each synchronous event to a listener given through setEventListener.
 * onExit drops that listener, so it has to be set again after each re-entry, and until then
 * onEvent returns null. Asynchronous events, the play-history position and report data are left
 * empty or null.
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

public class SportPlayerDetailPresenter extends SmallPlayerPresenter {
    private EventListener eventListener;

    public SportPlayerDetailPresenter(Context context) {
        super(context);
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
    }

    @Override
    protected void onBatchRegisterEvents(Set<String> eventSet) {
        super.onBatchRegisterEvents(eventSet);
        eventSet.add("openPlay");
    }

    @Override
    public void onExit() {
        super.onExit();
        eventListener = null;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onEvent(PlayerEvent event) {
        // The caller gets null both when no listener is attached and when the listener itself
        // returns null, so the two cases look the same from outside.
        return eventListener != null ? eventListener.onEvent(event) : null;
    }

    @Override
    protected void setPlayHisPosition(TVMediaPlayerVideoInfo videoInfo, String titleName) {

    }

    @Override
    public String getPlayerType() {
        return "SportPlayerDetail";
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
