/*
 * Drives a carousel player through the media player manager inherited from BasePresenter. openPlay
 * hands the video info to the manager together with a fixed report JSON built by getReportString,
 * and isPlayingOrPausing reports the manager's state. Both methods treat a null manager as not
 * entered and return false. Player events are not handled here, since onEvent always returns null.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BasePresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图播放Presenter
 */
public class CarouselPlayerPresenter extends BasePresenter {
    private static final String TAG = "CarouselPlayerPresenter";

    public CarouselPlayerPresenter(Context context) {
        super(context);
    }

    @Override
    protected JSONObject getReportString() {
        // A new object is built on every call, so no two callers get the same report payload
        // instance.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PlayScene", 1);
            jsonObject.put("page", "HOMEFRAME");
            jsonObject.put("autoPlay", "0");
        } catch (JSONException e) {
            // A JSON error only logs here, and the returned object may then hold fewer than the
            // three keys.
            TVCommonLog.e(TAG, e);
        }
        return jsonObject;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public String getPlayerType() {
        return "carousel";
    }

    /**
     * Returns false without opening when the manager is null, and otherwise returns the manager's
     * own open result.
     */
    public boolean openPlay(TVMediaPlayerVideoInfo videoInfo) {
        if (mMediaPlayerManager == null) {
            TVCommonLog.e(TAG, "openPlay: this presenter hasn't entered yet");
            return false;
        }
        return mMediaPlayerManager.openVideoWithReport(videoInfo, getReportString());
    }

    public boolean isPlayingOrPausing() {
        if (mMediaPlayerManager == null) {
            return false;
        }

        return mMediaPlayerManager.isPlaying() || mMediaPlayerManager.isPausing();
    }
}
