/*
 * Declares the life cycle a player module implements: onEnter hands it the player manager and
 * event bus, alongside callbacks for pause, resume, exit, play-state changes and switching the
 * player window type.
 */
package com.tencent.qqlivetv.tvplayer.module;

import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

public interface IModuleBase {
    void onEnter(TVMediaPlayerMgr mTVMediaPlayerViewMgr, TVMediaPlayerEventBus mTVMediaPlayerEventBus);

    void onPause();

    void onResume();

    void onExit();

    void onPlayStateUpdate(int playState);

    void doSwitchWindows(WindowPlayerPresenter.WindowType windowType);
}
