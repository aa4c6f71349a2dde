package com.tencent.qqlivetv.windowplayer.base;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventListener;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

/**
 * A business module of a window player: a part of the player with no view of its own (play
 * control, dialogs, ...), bound to the player and its event bus between onEnter and onExit.
 */
public abstract class BasePlayerModule implements PlayerEventListener {
    protected MediaPlayerManager mMediaPlayerMgr;
    protected PlayerContext mMediaPlayerEventBus;
    protected boolean mIsFull;
    protected boolean mIsAlive;

    public void onEnter(MediaPlayerManager playerManager, PlayerContext eventBus) {
        mMediaPlayerMgr = playerManager;
        mMediaPlayerEventBus = eventBus;
        mIsAlive = true;
    }

    /**
     * Leaves the player; the module's events are unregistered.
     */
    public void onExit() {
        mIsAlive = false;
        if (mMediaPlayerEventBus != null) {
            mMediaPlayerEventBus.unregister(this);
        }
    }

    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        mIsFull = windowType == WindowPlayerConstants.WindowType.FULL;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        return null;
    }
}
