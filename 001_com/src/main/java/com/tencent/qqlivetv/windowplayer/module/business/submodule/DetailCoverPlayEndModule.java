package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import com.lanvenex.utils.log.TVCommonLog;

import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import player.callback.PlayerOptionProvider;

/**
 * Ends a video of a cover model: VideoCompletion hands cover models the "immerse_completion" event
 * instead of playing on; this module asks the model for the next video, and stops the player when
 * the model has none (-1).
 */
public class DetailCoverPlayEndModule extends SubModule {
    private final String logTag = "DetailCoverPlayEndModule_" + hashCode();

    public DetailCoverPlayEndModule(PresenterHost presenterHost) {
        super(presenterHost);
    }

    private void onCompletion() {
        PlayerOptionProvider provider = getHelper().getPlayModelInterface(PlayerOptionProvider.class);
        if (provider == null) {
            TVCommonLog.w(logTag, "onCompletion: no option provider");
            getHelper().stopPlayer();
            return;
        }
        Object result = provider.getOption(getHelper().getPlayerType());
        TVCommonLog.i(logTag, "onCompletion: next result " + result);
        if (Integer.valueOf(-1).equals(result)) {
            getHelper().stopPlayer();
        }
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        getDispatcher().subscribeAll("immerse_completion").setAction(this::onCompletion);
    }
}
