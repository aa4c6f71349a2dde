package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import androidx.lifecycle.Observer;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.tencent.qqlivetv.windowplayer.fragment.ui.NewSportPlayerFragment;

import app.config2.AbstractPlayPresenter;
import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import player.callback.MatchControlListener;

/**
 * Hands the match control info of the play model to the sport player in front, so the player
 * always plays with the page's latest match info.
 */
public class MatchMgr extends SubModule {
    private final String logTag = "MatchMgr_" + hashCode();

    private final Observer<MatchControlInfo> matchObserver = this::onMatchControlInfo;

    public MatchMgr(PresenterHost presenterHost) {
        super(presenterHost);
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        getHelper().observeModel(MatchControlListener.class, matchObserver);
    }

    private void onMatchControlInfo(MatchControlInfo info) {
        if (!isActive()) {
            return;
        }
        NewSportPlayerFragment player = AbstractPlayPresenter.getCurrentPlayerFragmentOf(NewSportPlayerFragment.class);
        if (player == null) {
            TVCommonLog.i(logTag, "onMatchControlInfo: no sport player");
            return;
        }
        player.updateMatch(info);
    }
}
