/*
 * Does the start-on-enter entry work it inherits first, and only then flags the player data as
 * rendering.
 */
package com.tencent.qqlivetv.media.tvk;

import app.player.base.BasePlayerData;

public class PlayerRestartHandler extends StartOnEnterHandler {
    @Override
    protected void onEnter(PlayerContext actionInfo, Object state, Object catalyst, Object... extras) {
        super.onEnter(actionInfo, state, catalyst, extras);
        BasePlayerData playerData = actionInfo.getPlayerData();
        playerData.setRendering(true);
    }
}
