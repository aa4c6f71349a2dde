/*
 * Presenter for the sport page's small player that hands its registered events to a listener set
 * by the page. onBatchRegisterEvents adds three event names to the inherited set, and onEvent
 * forwards each matching event to the stored handler. The handler is cleared in onExit, so events
 * arriving after exit return null until setEventListener is called again.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.PlayerEventListener;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import app.keys.MediaEvent;

import java.util.Set;

import org.json.JSONObject;

import app.player4.PlayerVideoInfo;

import app.keys.EventProcessor;

public class SportPlayerPresenter extends SmallPlayerPresenter {

    private EventProcessor playerEventHandler;

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        TVCommonLog.isDebug();
        // Returns null when no listener is set, so before setEventListener is called or after
        // onExit the event gets no result from here.
        return playerEventHandler != null ? playerEventHandler.processEvent(mediaEvent) : null;
    }

    @Override
    public void onExit() {
        super.onExit();
        playerEventHandler = null;
    }

    /**
     * The page's listener (SportMatchActivity) gets the events this presenter registers; onExit
     * drops it, and the page sets it again when it takes the player back.
     */
    public void setEventListener(PlayerEventListener listener) {
        // Wraps the listener in a processor that forwards each event; passing null clears the
        // handler.
        playerEventHandler = listener == null ? null : event -> listener.onEvent(event);
    }

    @Override
    protected void onBatchRegisterEvents(Set<String> eventSet) {
        super.onBatchRegisterEvents(eventSet);
        // Added after the superclass entries, so these names are registered along with the
        // inherited ones.
        eventSet.add("openPlay");
        eventSet.add("interSwitchPlayerWindow");
        eventSet.add("MATCH_DETAIL_LOADING_SHOW");
    }

    @Override
    protected JSONObject getReportString() {
        // Returns null, so no report object is supplied from this presenter.
        return null;
    }

    /**
     * Left empty, so no history position is applied to the video info.
     */
    @Override
    protected void setPlayHisPosition(PlayerVideoInfo videoInfo, String cid) {

    }
}
