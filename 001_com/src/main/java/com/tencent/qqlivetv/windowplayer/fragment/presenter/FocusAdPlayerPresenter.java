/*
 * Plays a local ad file through the inherited media player manager and tags the shared video info
 * with the focus-ad report type; it sends no report JSON and ignores events.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.text.TextUtils;

import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.datong.media.ReportVideoType;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

import app.keys.MediaEvent;

import app.player2.MediaPlayerManager;

import org.json.JSONObject;

import app.player4.PlayerVideoInfo;

public class FocusAdPlayerPresenter extends BasePlayerPresenter {

    @Override
    public PlayerVideoInfo getPlayerVideoInfo() {
        // The info object is created lazily and then reused, so the title and report type are
        // applied again to the same instance on every call.
        if (mMediaPlayerVideoInfo == null) {
            initPlayerVideoInfo();
        }
        mMediaPlayerVideoInfo.setTitle("DISABLED");
        mMediaPlayerVideoInfo.withReportVideoType(ReportVideoType.FOCUS_AD);
        return mMediaPlayerVideoInfo;
    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        return null;
    }

    /**
     * 开始播放广告
     */
    public boolean playAdVideo(String path) {
        MediaPlayerManager mediaPlayerManager = mMediaPlayerManager;
        // An empty path or a missing manager goes through DevAssertion.mustNot, and when that
        // returns true nothing is opened.
        if (DevAssertion.mustNot(TextUtils.isEmpty(path) || mediaPlayerManager == null)) {
            return false;
        }
        return mediaPlayerManager.openLocalFile(getPlayerVideoInfo(), path);
    }

}
