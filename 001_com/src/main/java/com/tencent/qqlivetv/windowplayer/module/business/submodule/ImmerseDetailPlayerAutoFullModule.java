package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;

/**
 * For immersive detail players whose type plays full screen by itself (isImmerse and isAutoFull),
 * asks the player fragment for full screen once a video opens in a small window.
 */
public class ImmerseDetailPlayerAutoFullModule extends SubModule {
    private final String logTag = "ImmerseDetailPlayerAutoFullModule_" + hashCode();

    public ImmerseDetailPlayerAutoFullModule(PresenterHost presenterHost) {
        super(presenterHost);
    }

    private void onOpenPlay() {
        PlayerType playerType = getHelper().getPlayerType();
        if (playerType == null || !playerType.isImmerse() || !playerType.isAutoFull()) {
            return;
        }
        BasePlayerFragment playerFragment = getHelper().getCurrentPlayerFragmentOf(BasePlayerFragment.class);
        if (playerFragment == null || playerFragment.isFullWindow()) {
            return;
        }
        TVCommonLog.i(logTag, "onOpenPlay: auto full for " + playerType);
        playerFragment.onFullScreenRequested(true);
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        getDispatcher().subscribeAll("openPlay").setAction(this::onOpenPlay);
    }
}
