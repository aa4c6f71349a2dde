/*
 * Does the PauseHandler entry work it inherits, then marks the player data as rendering.
 */
package com.tencent.qqlivetv.media.tvk;

import app.player.base.BasePlayerData;

public class PlayerReadyHandler extends PauseHandler {
    @Override
    protected void onEnter(PlayerContext actionInfo, Object state, Object catalyst, Object... extras) {
        super.onEnter(actionInfo, state, catalyst, extras);
        BasePlayerData info = actionInfo.getPlayerData();
        info.setRendering(true);
    }
}
