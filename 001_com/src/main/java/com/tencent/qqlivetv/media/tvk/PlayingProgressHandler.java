/*
 * While its state is active, copies the player's position values into the player data every 500
 * ms. Entering the state also marks the data as rendering.
 */
package com.tencent.qqlivetv.media.tvk;

import com.tencent.qqlivetv.media.base.MediaState;

import app.player.base.BasePlayerData;

public class PlayingProgressHandler extends TickHandler {
    protected PlayingProgressHandler() {
        super(500L);
    }

    @Override
    protected void onEnter(PlayerContext actionInfo, Object state, Object catalyst, Object... extras) {
        super.onEnter(actionInfo, state, catalyst, extras);
        BasePlayerData playerData = actionInfo.getPlayerData();
        playerData.setRendering(true);
    }

    @Override
    protected void onTick(PlayerContext actionInfo) {
        BasePlayerData playerData = actionInfo.getPlayerData();
        // While a seek is in progress the start position is left alone, but the buffered position
        // is still updated on every tick.
        if (!actionInfo.getStateSnapshot().matches(MediaState.SEEKING)) {
            long duration = actionInfo.getDuration();
            playerData.setStartPosition(duration);
        }
        long playedTime = actionInfo.getPlayedTime();
        playerData.setBufferedPosition(playedTime);
    }
}
