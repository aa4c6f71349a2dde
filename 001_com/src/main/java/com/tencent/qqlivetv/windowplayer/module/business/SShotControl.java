/*
 * Posts a screenshot event with the current network video info each time "videoUpdate" is
 * dispatched. registerEventListeners wires that event to sendVideoUpdate, which reads the info
 * through getNetVideoInfo from the shared manager; onEnter and onExit only delegate to the base
 * class.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import annotation.EnterTrack;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

/**
 * 截图相关逻辑处理类。
 */

@EnterTrack(enterEvent = "videoUpdate", enterTime = EnterTime.custom, quickResponse = true)
public class SShotControl extends BaseModule {

    private TVKNetVideoInfo getNetVideoInfo() {
        MediaPlayerManager manager = mMediaPlayerMgr;
        // With no manager the result is null, and sendVideoUpdate still posts the event with that
        // null.
        if (manager == null) {
            return null;
        }

        // Assumes getPlayerData is non-null whenever a manager is present.
        return manager.getPlayerData().getVideoInfo();
    }

    private void sendVideoUpdate() {
        TVCommonLog.i("ContentValues", "SShot VIDEO_UPDATE");
        TVKNetVideoInfo netVideoInfo = getNetVideoInfo();
        TVMediaPlayerUtils.postScreenshotEvent(netVideoInfo);
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();

        // subscribeAll binds a no-argument action, so the event's payload is unused and the info
        // is read fresh on each call.
        dispatcher().subscribeAll("videoUpdate").setNoArgAction(this::sendVideoUpdate);
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
    }

    @Override
    public void onExit() {
        super.onExit();
    }
}
