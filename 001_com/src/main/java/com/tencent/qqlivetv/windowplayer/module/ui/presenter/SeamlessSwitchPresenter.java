package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SeamlessSwitchView;

/**
 * 无缝切换：follows a seamless definition switch of the player, from "seamless_switch_start" to
 * its success or failure, so that the loading and the menu keep off the screen meanwhile.
 */
public class SeamlessSwitchPresenter extends BasePresenter<SeamlessSwitchView> {
    private static final String TAG = "SeamlessSwitchPresenter";

    private boolean switchStarted = false;

    public SeamlessSwitchPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    public void onCreateView() {
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("seamless_switch_start").onAction(() -> setSwitchStarted(true));
        // success, failure, a new video or the end of playback all end the switch
        listenTo("seamless_switch_success", "seamless_switch_fail", "openPlay", "stop")
                .onAction(() -> setSwitchStarted(false));
    }

    @Override
    public void onExit() {
        super.onExit();
        switchStarted = false;
    }

    private void setSwitchStarted(boolean started) {
        switchStarted = started;
        TVCommonLog.i(TAG, "switchStarted = " + started);
    }

    public boolean isSwitchStarted() {
        return switchStarted;
    }
}
