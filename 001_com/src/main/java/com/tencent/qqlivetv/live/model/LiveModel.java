package com.tencent.qqlivetv.live.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tencent.qqlivetv.live.data.LiveInfoEvent;
import com.tencent.qqlivetv.personallive.data.LiveResponse;

import playmodel.PlayStateModel;

/**
 * Player model of the personal live page. It publishes the live now shown: PersonalLiveActivity
 * observes it to follow the anchor (a new anchor makes the page load that anchor's live), the
 * page's polls update it, and the player menu switches to another live through playLive.
 */
public class LiveModel extends PlayStateModel {

    private final MutableLiveData<LiveInfoEvent> liveInfo = new MutableLiveData<>();

    @Override
    protected String getLogTag() {
        return "LiveModel";
    }

    public LiveData<LiveInfoEvent> getLiveInfo() {
        return liveInfo;
    }

    /**
     * Publishes the live chosen in the player menu. Runs on the main thread (the menu posts its
     * click handling there), so the value is set at once.
     */
    public void playLive(LiveInfoEvent event) {
        liveInfo.setValue(event);
    }

    /**
     * Publishes the live of a poll reply. Posted, so it may be called from the reply's thread.
     */
    public void setLiveData(LiveResponse.Data data) {
        liveInfo.postValue(data.liveInfo);
    }
}
