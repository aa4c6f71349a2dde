/*
 * Base for player modules that preload after a delay. Subclasses report whether preloading is
 * done, how long to wait and how to cancel, and this class posts a main-looper task that re-posts
 * itself until isPreloadReady returns true. Media-state changes drop the pending task while the
 * player opens or prepares, cancel the subclass preload on a definition switch, and reschedule
 * otherwise. Account changes from the global event bus also cancel; the module registers on that
 * bus in onEnter and unregisters in onExit.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.os.Looper;

import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import app.config2.DelayedTaskRunner;

import ad2.TVMediaPlayerUtils;

import app.follow.event.StateHolder;

import app.player2.MediaPlayerManager;
import app.player2.PreloadConfig;

import app.keys.MediaEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class VideoPreloadModule extends BaseModule {
    private final DelayedTaskRunner handler = new DelayedTaskRunner(Looper.getMainLooper());
    /**
     * Polls: each run that finds the preload not ready schedules another run after
     * getPreloadDelay.
     */
    private final Runnable preloadTask = () -> {
        if (!isPreloadReady()) {
            schedulePreload();
        }
    };

    protected void schedulePreload() {
        // The runner keeps only the newest task, so a repeated call replaces the pending one.
        handler.post(preloadTask, getPreloadDelay());
    }
    protected abstract boolean isPreloadReady();
    protected abstract void cancelPreload();
    protected abstract long getPreloadDelay();

    private void handleMediaState(MediaPlayerManager playerManager) {
        // Opening, preparing or pre-ad preparing only drops the pending task and leaves the
        // subclass preload state alone; any other state schedules a run.
        if (playerManager.getSession().matches(MediaState.OPENING, MediaState.PREPARING, MediaState.PRE_AD_PREPARING)) {
            handler.cancel();
        } else {
            schedulePreload();
        }
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        dispatcher().subscribeAll("media_state_changed")
                .setPlayerAction(this::onMediaStateChanged);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder accountRecord) {
        cancelPreload();
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // The isRegistered check keeps a repeated onEnter from registering twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onExit() {
        // The subclass preload is cancelled before the base exit, the pending task is dropped
        // after it, and the shared PreloadConfig instance is reset last.
        cancelPreload();
        super.onExit();
        handler.cancel();

        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        PreloadConfig.resetInstance();
    }

    public void onMediaStateChanged(MediaEvent event, MediaPlayerManager playerManager) {
        // The state is taken from the event argument at index 2; if none is found, the manager's
        // own session state decides.
        MediaState state = TVMediaPlayerUtils.getArgumentOfType(event, MediaState.class, 2);
        if (state != null && state.isAnyOf(MediaState.SWITCH_DEF)) {
            cancelPreload();
        } else {
            handleMediaState(playerManager);
        }
    }

    protected void checkPlayerState() {
        MediaPlayerManager playerManager = getPlayerMgr();
        if (playerManager != null) {
            handleMediaState(playerManager);
        }
    }
}
