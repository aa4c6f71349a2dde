package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import com.lanvenex.utils.log.TVCommonLog;

import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import player.callback.BooleanListener2;

/**
 * Tells the play model whether the player's anchor is ready: the player layout is ready while the
 * module is active, not ready once the player is released, unknown (null) when deactivated.
 */
public class AnchorReadyMgr extends SubModule {
    private final String logTag = "AnchorReadyMgr_" + hashCode();

    private Boolean anchorReady = null;

    public AnchorReadyMgr(PresenterHost presenterHost) {
        super(presenterHost);
    }

    @Override
    protected void activate() {
        super.activate();
        setAnchorReady(getHelper().isPlayerLayoutReady2());
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        setAnchorReady(null);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        setAnchorReady(false);
    }

    private void setAnchorReady(Boolean ready) {
        if (anchorReady == ready) {
            return;
        }
        TVCommonLog.i(logTag, "setAnchorReady: " + ready);
        anchorReady = ready;
        getHelper().notifyModelChanged(BooleanListener2.class, ready);
    }
}
