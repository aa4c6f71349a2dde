/*
 * Presenter of type "homeShortVideo" that opens a video through the inherited media player manager
 * without any report payload. getReportString returns null, and openPlayerVideo calls the plain
 * openVideo rather than openVideoWithReport. It handles no player events, because onEvent always
 * returns null.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BasePresenter;

import org.json.JSONObject;

/**
 * 首页短视频播放Presenter
 */
public class HomeShortVideoPlayerPresenter extends BasePresenter {

    public HomeShortVideoPlayerPresenter(Context context) {
        super(context);
    }

    @Override
    public String getPlayerType() {
        return "homeShortVideo";
    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.PlayerEventHandler.EventResult onEvent(PlayerEvent event) {
        return null;
    }


    /**
     * Logs each call, then returns false if the manager is null, or the manager's openVideo result
     * otherwise.
     */
    public boolean openPlayerVideo(TVMediaPlayerVideoInfo playerVideoInfo, String rootActiveType) {
        TVCommonLog.i("HomeShortVideoPlayerPresenter", "openPlayerVideo");
        if (mMediaPlayerManager == null) {
            TVCommonLog.e("HomeShortVideoPlayerPresenter", "openPlay: this presenter hasn't entered yet");
            return false;
        }

        return mMediaPlayerManager.openVideo(playerVideoInfo);
    }
}
