/*
 * On prepare, copies the player's position, played time, total duration and video size into the
 * player data, resets the scale to 0, and resets the surface when preload is on. It dispatches for
 * the current state last, after all the data has been set.
 */
package com.tencent.qqlivetv.media.tvk;

import com.lanvenex.utils.log.TVCommonLog;

import app.player.base.BasePlayerData;

public class PreparedHandler extends BaseStateHandler {
    @Override
    protected void onEnter(PlayerContext actionInfo, Object state, Object catalyst, Object... extras) {
        super.onEnter(actionInfo, state, catalyst, extras);
        BasePlayerData info = actionInfo.getPlayerData();
        long duration = actionInfo.getDuration();
        info.setStartPosition(duration);
        long played = actionInfo.getPlayedTime();
        info.setBufferedPosition(played);
        long totalDuration = actionInfo.getTotalDuration();
        info.setSeekPosition(totalDuration);
        TVCommonLog.i("PreparedHandler", "onEnter: playerPosition = " + duration + ", playerDuration = " + totalDuration);
        info.setSize(actionInfo.getVideoWidth(), actionInfo.getVideoHeight());
        info.setScale(0.0f);
        if (actionInfo.getStateSnapshot().matches(PrivateState.PRELOAD_ON)) {
            actionInfo.resetSurface();
        }
        dispatchForState(actionInfo);
    }
}
