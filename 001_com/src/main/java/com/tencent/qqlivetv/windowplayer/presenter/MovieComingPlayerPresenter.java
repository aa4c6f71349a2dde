/*
 * Small-window presenter that extends SmallPlayerPresenter, adds "openPlay" to the inherited batch
 * of registered events and hands each synchronous player event to an optional EventListener.
 * Asynchronous events are dropped because onAsyncEvent returns null. Play-history positioning is
 * turned off by an empty override, and no report payload is supplied.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

import java.util.Set;

import org.json.JSONObject;

public class MovieComingPlayerPresenter extends SmallPlayerPresenter {

    public MovieComingPlayerPresenter(Context context) {
        super(context);
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
    }

    @Override
    protected void onBatchRegisterEvents(Set<String> incoming) {
        // The superclass fills the set first, so "openPlay" is added on top of its events rather
        // than replacing them, and adding a name that is already present has no effect.
        super.onBatchRegisterEvents(incoming);
        incoming.add("openPlay");
    }

    @Override
    protected void setPlayHisPosition(TVMediaPlayerVideoInfo playerVideoInfo, String source) {

    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onEvent(PlayerEvent event) {
        // With no listener set, events are ignored and null is returned.
        if (listener != null) {
            return listener.onEvent(event);
        }
        return null;
    }

    /**
     * Replaced by each setListener call; passing null detaches the current listener.
     */
    private EventListener listener;

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public String getPlayerType() {
        return "MovieComing";
    }

}
