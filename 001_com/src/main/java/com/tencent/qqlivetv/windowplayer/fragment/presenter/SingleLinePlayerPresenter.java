/*
 * Runs a single embedded player: callers hand in a complete PlayerVideoInfo, and the presenter
 * opens it with a report object it builds itself. Opening needs the manager, which is only present
 * after the presenter has entered a session, and the playing state can be polled without one.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.player4.PlayerVideoInfo;

import app.keys.MediaEvent;

public class SingleLinePlayerPresenter extends BasePlayerPresenter {

    /**
     * Builds a new object on every call, with fixed scene values plus the current activity name
     * and home channel id from the lifecycle manager; if a put throws, the error is logged and the
     * partly filled object is still returned.
     */
    @Override
    protected JSONObject getReportString() {
        JSONObject paramJSONObject = new JSONObject();
        try {
            paramJSONObject.put("PlayScene", 1);
            paramJSONObject.put("page", "HOMEFRAME");
            paramJSONObject.put("autoPlay", "0");

            paramJSONObject.put("scene", "single_player");
            paramJSONObject.put("page_id", MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName());
            paramJSONObject.put("page_type", MediaPlayerLifecycleManager.getInstance().getHomeCurrentChannelId());
        } catch (JSONException e) {
            TVCommonLog.e("SingleLinePlayerPresenter", e);
        }
        return paramJSONObject;
    }

    /**
     * Returns false without opening when no manager exists yet; otherwise returns whatever the
     * manager's open call reports.
     */
    public boolean openPlay(PlayerVideoInfo videoInfo) {
        if(mMediaPlayerManager == null){
            TVCommonLog.e("SingleLinePlayerPresenter", "openPlay: this presenter hasn't entered yet");
            return false;
        }
        return mMediaPlayerManager.openMediaPlayer(videoInfo, getReportString());
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        return null;
    }

    /**
     * True for a paused player as well as a playing one, and false before a manager exists.
     */
    public boolean isPlayingOrPausing(){
        if (mMediaPlayerManager == null) {
           return false;
        }
        return mMediaPlayerManager.isPlayerPlaying() || mMediaPlayerManager.isPaused();
    }
}
