/*
 * Single-row recommendation presenter that mirrors the carousel presenter. openPlay opens through
 * the inherited manager with a fixed report JSON, and isPlayingOrPausing reports the manager's
 * state; both return false when the manager is null. It reports player type "carousel", logs under
 * the tag "CarouselPlayerPresenter", and onEvent always returns null.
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
 *  单行推荐位 轮播图播放Presenter
 */
public class SingleLinePlayerPresenter extends BasePresenter {

    public SingleLinePlayerPresenter(Context context) {
        super(context);
    }

    @Override
    protected JSONObject getReportString() {
        // A fresh object is built on each call, and a JSON error is logged while a partly filled
        // object is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PlayScene", 1);
            jsonObject.put("page", "HOMEFRAME");
            jsonObject.put("autoPlay", "0");
        } catch (JSONException e) {
            TVCommonLog.e("CarouselPlayerPresenter", e);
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
     * Returns false before the manager exists, and otherwise returns the manager's open result.
     */
    public boolean openPlay(TVMediaPlayerVideoInfo videoInfo) {
        if (mMediaPlayerManager == null) {
            TVCommonLog.e("CarouselPlayerPresenter", "openPlay: this presenter hasn't entered yet");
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
