/*
 * Switches a live stream when the player reports a stream change. onEnter subscribes to
 * "live_stream_change", onEvent reads pid and sid from the event arguments, and reopenStream
 * writes them into the current video info and reopens it. When the sid is unchanged, nothing is
 * reopened.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import annotation.EnterTrack;

import java.util.ArrayList;

import app.player2.MediaPlayerManager;

import app.keys.MediaEvent;

import app.player4.PlayerVideoInfo;

/**
 * 直播控制
 */
@EnterTrack(enterEvent = "live_stream_change", enterTime = EnterTime.custom)
public class LiveControl extends BaseDataPlayerPresenter {
    /**
     * Both the manager and a video info holding a Video are required; without either the method
     * logs a warning and returns.
     */
    private void reopenStream(String pid, String sid) {
        TVCommonLog.i("LiveControl", "pid: " + pid + "; sid: " + sid);

        MediaPlayerManager mgr = mMediaPlayerMgr;
        if (mgr == null) {
            TVCommonLog.w("LiveControl", "mgr is NULL");
            return;
        }

        PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
        if (videoInfo == null || videoInfo.getVideo() == null) {
            TVCommonLog.w("LiveControl", "videoInfo is NULL");
            return;
        }
        // TextUtils.equals also treats two nulls as equal. An incoming sid of "" against a stored
        // "" is therefore a match and skips the reopen.
        if (TextUtils.equals(sid, videoInfo.getVideo().sid)) {
            TVCommonLog.i("LiveControl", "sid equal, no need reopen");
            return;
        }
        // The current PlayerVideoInfo is changed in place, with pid stored as sourceUrl, and then
        // reopened, so callers holding the same object see the new values.
        videoInfo.sourceUrl = pid;
        videoInfo.getVideo().sid = sid;
        mgr.openVideo(videoInfo);
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        ArrayList<String> list = new ArrayList<>();
        list.add("live_stream_change");
        mMediaPlayerEventBus.addEventListeners(list, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        if (TextUtils.equals(mediaEvent.getName(), "live_stream_change")) {
            // Argument 0 is not read. A missing or non-String argument gives "". For example, args
            // [x, "p1"] yield pid "p1" and sid "", which then goes on to the sid comparison.
            String pid = mediaEvent.getArgs().size() > 1 && mediaEvent.getArgs().get(1) instanceof String
                    ? (String) mediaEvent.getArgs().get(1) : "";
            String sid = mediaEvent.getArgs().size() > 2 && mediaEvent.getArgs().get(2) instanceof String
                    ? (String) mediaEvent.getArgs().get(2) : "";
            reopenStream(pid, sid);
        }
        return null;
    }
}
