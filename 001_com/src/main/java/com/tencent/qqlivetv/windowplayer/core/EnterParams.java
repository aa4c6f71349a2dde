package com.tencent.qqlivetv.windowplayer.core;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * What a module presenter is given as it enters a player: the player, and the window it is shown
 * in.
 */
public class EnterParams {
    private final MediaPlayerManager playerManager;
    private final MediaPlayerConstants.WindowType windowType;

    public EnterParams(MediaPlayerManager playerManager, MediaPlayerConstants.WindowType windowType) {
        this.playerManager = playerManager;
        this.windowType = windowType;
    }

    public MediaPlayerManager getPlayerManager() {
        return playerManager;
    }

    public MediaPlayerConstants.WindowType getWindowType() {
        return windowType;
    }
}
