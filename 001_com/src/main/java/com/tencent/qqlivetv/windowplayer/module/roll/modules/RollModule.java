package com.tencent.qqlivetv.windowplayer.module.roll.modules;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.StatusRollView;

import java.util.ArrayList;

/**
 * Drives the status roll view of one kind of video (StatusRollPresenter keeps one that matches
 * the playing video): in full screen the roll shows while the player pauses and goes away a while
 * after play goes on; it goes at once when playback ends or the window leaves full screen.
 */
public abstract class RollModule implements PlayerEventHandler {
    private static final String TAG = "RollModule";

    protected final Context context;
    protected final StatusRollView statusRollView;
    protected final MediaPlayerManager playerManager;
    protected PlayerContext playerContext;
    protected WindowHost windowHost;
    protected boolean fullScreen;

    protected RollModule(Context context, StatusRollView statusRollView, MediaPlayerManager playerManager,
                         PlayerContext playerContext, WindowHost windowHost) {
        this.context = context;
        this.statusRollView = statusRollView;
        this.playerManager = playerManager;
        if (statusRollView != null) {
            statusRollView.bindPlayer(playerManager);
        }
        bindPlayer(playerContext, windowHost);
    }

    /**
     * The events the module follows on the player's bus.
     */
    protected ArrayList<String> provideEventNames() {
        ArrayList<String> events = new ArrayList<>();
        events.add("pause");
        events.add("play");
        events.add("stop");
        events.add("completion");
        events.add("error");
        return events;
    }

    /**
     * Binds the module to a (new) player bus and window place; it leaves the bus it was on.
     */
    public void bindPlayer(PlayerContext playerContext, WindowHost windowHost) {
        if (this.playerContext != null) {
            this.playerContext.unregister(this);
        }
        this.playerContext = playerContext;
        this.windowHost = windowHost;
        if (playerContext != null) {
            playerContext.registerEvents(provideEventNames(), this);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {
        if (statusRollView != null) {
            statusRollView.onWindowTypeChanged(windowType);
        }
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (event == null || statusRollView == null) {
            return null;
        }
        String name = event.getName();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onEvent " + name + " full:" + fullScreen);
        }
        if (TextUtils.equals(name, "pause")) {
            if (fullScreen) {
                statusRollView.appear2(false);
            }
        } else if (TextUtils.equals(name, "play")) {
            statusRollView.disappear4(true, false);
        } else if (TextUtils.equals(name, "stop") || TextUtils.equals(name, "completion")
                || TextUtils.equals(name, "error")) {
            statusRollView.disappear4(false, false);
        }
        return null;
    }

    /**
     * Stops what the roll view has pending or running.
     */
    public void stop() {
        if (statusRollView != null) {
            statusRollView.cancelPending();
            statusRollView.stopAdapters();
        }
    }

    /**
     * Leaves the player's bus; bindPlayer binds the module again.
     */
    public void release() {
        if (playerContext != null) {
            playerContext.unregister(this);
        }
    }

    /**
     * Ends the module for good: stopped, off the bus and its adapters out of the roll view.
     */
    public void destroy() {
        stop();
        release();
        playerContext = null;
        windowHost = null;
        if (statusRollView != null) {
            statusRollView.clearAdapters();
        }
    }
}
