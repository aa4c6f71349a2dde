/*
 * Looks up the player data held by a player service's media player manager, giving null when the
 * service has no manager.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import app.player.base.BasePlayerData;
import app.player2.MediaPlayerManager;

public final class PlayerServiceUtils {
    public static BasePlayerData getPlaybackInfo(PlayerService service) {
        MediaPlayerManager mediaPlayerManager = service.getPlayerState();
        return mediaPlayerManager == null ? null : mediaPlayerManager.getPlayerData();
    }
}
