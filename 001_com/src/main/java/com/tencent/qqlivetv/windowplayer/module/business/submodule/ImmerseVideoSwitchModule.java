package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import com.lanvenex.utils.log.TVCommonLog;

import app.keys.MediaEvent;
import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import player.callback.PlayerOptionProvider;

/**
 * Switches videos from the immersive single menu: "immerse_single_menu_switch" carries true for
 * the next video and false for the previous one; the model's option provider does the switch
 * (getOption plays the next, getConfig the previous, as SwitchLoadingPresenter uses them).
 */
public class ImmerseVideoSwitchModule extends SubModule {
    private final String logTag = "ImmerseVideoSwitchModule_" + hashCode();

    public ImmerseVideoSwitchModule(PresenterHost presenterHost) {
        super(presenterHost);
    }

    private void onSwitch(MediaEvent event) {
        PlayerOptionProvider provider = getHelper().getPlayModelInterface(PlayerOptionProvider.class);
        if (provider == null) {
            TVCommonLog.w(logTag, "onSwitch: no option provider");
            return;
        }
        boolean next = event.getBooleanArg(0, true);
        TVCommonLog.i(logTag, "onSwitch: next=" + next);
        if (next) {
            provider.getOption(getHelper().getPlayerType());
        } else {
            provider.getConfig(getHelper().getPlayerType());
        }
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        getDispatcher().subscribeAll("immerse_single_menu_switch").setEventAction(this::onSwitch);
    }
}
