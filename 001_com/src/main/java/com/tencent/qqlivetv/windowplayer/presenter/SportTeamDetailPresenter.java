/*
 * A small-window presenter of player type "SportTeamDetail" that adds only "openPlay" to the
 * registered events. Each synchronous event is passed to a listener given through
 * setEventListener. onExit clears the listener, so it has to be set again after re-entry, and
 * until then onEvent returns null. The history position, report data and asynchronous events are
 * left empty or null.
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

public class SportTeamDetailPresenter extends SmallPlayerPresenter {
    private EventListener eventListener;

    public SportTeamDetailPresenter(Context context) {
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
        // The base set is filled first by super, so this only adds to it rather than replacing the
        // inherited events.
        eventSet.add("openPlay");
    }

    @Override
    public void onExit() {
        super.onExit();
        this.eventListener = null;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onEvent(PlayerEvent event) {
        // With no listener attached the event is not handled here and null is returned.
        return eventListener != null ? eventListener.onEvent(event) : null;
    }

    @Override
    protected void setPlayHisPosition(TVMediaPlayerVideoInfo videoInfo, String titleName) {

    }

    @Override
    public String getPlayerType() {
        return "SportTeamDetail";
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
