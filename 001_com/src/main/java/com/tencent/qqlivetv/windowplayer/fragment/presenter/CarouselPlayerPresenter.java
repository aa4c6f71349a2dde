/*
 * Presenter for a mini carousel player on the home frame. It opens videos through the inherited
 * player manager with a report JSON of fixed values plus the current page and channel, and answers
 * whether playback is running or paused. It handles no player events.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import app.keys.MediaEvent;
import com.lanvenex.utils.log.TVCommonLog;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CarouselPlayerPresenter extends BasePlayerPresenter {

    private static final String TAG = "CarouselPlayerPresenter";

    @Override
    protected JSONObject getReportString() {
        // Page id and channel id are looked up from the lifecycle manager on every call, so each
        // open reports the current page.
        JSONObject rd = new JSONObject();
        try {
            rd.put("PlayScene", 1);
            rd.put("page", "HOMEFRAME");
            rd.put("autoPlay", "0");
            rd.put("scene", "mini_bxbk");
            rd.put("page_id", MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName());
            rd.put("page_type", MediaPlayerLifecycleManager.getInstance().getHomeCurrentChannelId());
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned.
            TVCommonLog.e(TAG, e);
        }
        return rd;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        return null;
    }

    public boolean openPlay(PlayerVideoInfo playerVideoInfo) {
        // The manager stays null until this presenter has entered, so no open is attempted and
        // false is returned.
        if (mMediaPlayerManager == null) {
            TVCommonLog.e(TAG, "openPlay: this presenter hasn't entered yet");
            return false;
        }

        return mMediaPlayerManager.openMediaPlayer(playerVideoInfo, getReportString());
    }

    public boolean isPlayingOrPausing() {
        if (mMediaPlayerManager == null) {
            return false;
        }

        // True in either state; e.g. a paused player still counts as active.
        return mMediaPlayerManager.isPlayerPlaying() || mMediaPlayerManager.isPaused();
    }
}
