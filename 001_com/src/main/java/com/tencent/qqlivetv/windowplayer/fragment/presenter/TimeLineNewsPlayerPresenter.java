/*
 * Small-player presenter for a timeline news view that adds the openPlay and
 * interSwitchPlayerWindow events to those the base class registers, and forwards synchronous
 * events to an optional handler. The handler field is cleared in onExit, so after exit every
 * synchronous event returns null. Asynchronous events always return null, and saving play history
 * is an empty hook.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import app.keys.MediaEvent;
import app.player4.PlayerVideoInfo;

import java.util.Set;

import org.json.JSONObject;

public class TimeLineNewsPlayerPresenter extends SmallPlayerPresenter {
    private SyncEventPlayer eventHandler;

    protected void savePlayHistoryPosition(PlayerVideoInfo playerVideoInfo, String definition) {
    }

    @Override
    protected void setPlayHisPosition(PlayerVideoInfo mediaData, String definition) {
        savePlayHistoryPosition(mediaData, definition);
    }

    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
    }

    @Override
    protected void onBatchRegisterEvents(Set<String> eventList) {
        super.onBatchRegisterEvents(eventList);
        // Added after the base list is filled, so both events reach onEvent alongside the
        // inherited ones.
        eventList.add("openPlay");
        eventList.add("interSwitchPlayerWindow");
    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        this.eventHandler = null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (this.eventHandler != null) {
            return this.eventHandler.onSyncEvent(event);
        }
        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }
}
