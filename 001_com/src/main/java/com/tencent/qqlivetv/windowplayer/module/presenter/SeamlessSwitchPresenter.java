package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.module.view.SeamlessSwitchView;

import java.util.Arrays;

/**
 * 无缝切换：follows a seamless definition switch of the player, from "seamless_switch_start" to
 * its success or failure, so that the loading, the menu and the interaction keep off the screen
 * meanwhile.
 */
public class SeamlessSwitchPresenter extends Presenter<SeamlessSwitchView> {
    private static final String TAG = "SeamlessSwitchPresenter";

    private boolean switching = false;

    public SeamlessSwitchPresenter(String moduleName, WindowHost windowHost) {
        super(moduleName, windowHost);
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext context) {
        super.onEnter(playerManager, context);
        context.registerEvents(Arrays.asList("seamless_switch_start", "seamless_switch_success",
                "seamless_switch_fail", "openPlay", "stop"), this);
    }

    @Override
    public void onExit() {
        super.onExit();
        switching = false;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        String name = event.getName();
        if (TextUtils.equals(name, "seamless_switch_start")) {
            switching = true;
        } else {
            // success, failure, a new video or the end of playback all end the switch
            switching = false;
        }
        TVCommonLog.i(TAG, "onEvent: " + name + ", switching = " + switching);
        return null;
    }

    public boolean isSwitching() {
        return switching;
    }

    public boolean isSeamlessSwitching() {
        return switching;
    }

    public boolean isNonSeamlessProcessing() {
        return switching;
    }
}
