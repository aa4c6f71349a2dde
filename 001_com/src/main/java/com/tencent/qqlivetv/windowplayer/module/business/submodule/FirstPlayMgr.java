package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import com.lanvenex.utils.log.TVCommonLog;

import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import playmodel.DetailCoverPlayModel;
import playmodel.PlayStateModel;

/**
 * Remembers whether the first play of the current model happened: the first "played" event marks
 * it and tells a DetailCoverPlayModel that play started. A released player starts over.
 */
public class FirstPlayMgr extends SubModule {
    private final String logTag = "FirstPlayMgr_" + hashCode();

    private boolean firstPlayed = false;

    public FirstPlayMgr(PresenterHost presenterHost) {
        super(presenterHost);
    }

    private void onPlayed() {
        if (firstPlayed) {
            return;
        }
        TVCommonLog.i(logTag, "onPlayed: first play");
        firstPlayed = true;
        PlayStateModel model = getHelper().getCurrentPlayModel();
        if (model instanceof DetailCoverPlayModel) {
            ((DetailCoverPlayModel) model).setPlayStarted(true);
        }
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        getDispatcher().subscribeAll("played").setAction(this::onPlayed);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        firstPlayed = false;
    }
}
