package com.tencent.qqlivetv.windowplayer.core;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;

/**
 * What the module presenters of one window player share: the player's event bus, its player, and
 * the view their views are put in.
 */
public class PlayerContext {
    private final Context context;
    private final PlayerEventBus eventBus;
    private final ViewGroup moduleContainer;
    private MediaPlayerManager playerManager;

    public PlayerContext(Context context, PlayerEventBus eventBus, ViewGroup moduleContainer) {
        this.context = context;
        this.eventBus = eventBus;
        this.moduleContainer = moduleContainer;
    }

    public Context getContext() {
        return context;
    }

    public PlayerEventBus getEventBus() {
        return eventBus;
    }

    public ViewGroup getModuleContainer() {
        return moduleContainer;
    }

    public MediaPlayerManager getPlayerManager() {
        return playerManager;
    }

    public void setPlayerManager(MediaPlayerManager playerManager) {
        this.playerManager = playerManager;
        eventBus.setPlayerManager(playerManager);
    }
}
