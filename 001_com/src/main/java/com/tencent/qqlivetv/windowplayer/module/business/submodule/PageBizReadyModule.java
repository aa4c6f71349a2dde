package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import com.lanvenex.utils.log.TVCommonLog;

import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import playmodel.DetailCoverPlayModel;
import playmodel.PlayStateModel;

/**
 * Tells a DetailCoverPlayModel when the player of its page is ready for the page's business: ready
 * once the player is prepared, not ready again after the player is released. The model combines
 * this with its own flag into canPlay.
 */
public class PageBizReadyModule extends SubModule {
    private final String logTag = "PageBizReadyModule_" + hashCode();

    private boolean ready = false;

    public PageBizReadyModule(PresenterHost presenterHost) {
        super(presenterHost);
    }

    private void setReady(boolean ready) {
        if (this.ready == ready) {
            return;
        }
        TVCommonLog.i(logTag, "setReady: " + ready);
        this.ready = ready;
        PlayStateModel model = getHelper().getCurrentPlayModel();
        if (model instanceof DetailCoverPlayModel) {
            ((DetailCoverPlayModel) model).setPlayerReady(ready);
        }
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        getDispatcher().subscribeAll("prepared").setAction(() -> setReady(true));
    }

    @Override
    public void onRelease() {
        super.onRelease();
        setReady(false);
    }
}
