/*
 * Generic presenter for a pause-ad container: it inflates SecondaryResIds.layoutResId into an
 * AdContainerView, creates it eagerly on entering a session, returns no sync result for any event
 * and reports false from onClearMemory.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.AdContainerView;

import app.keys.MediaEvent;

import app.media.player.PlayerViewHost;

import app.player.base.BasePlayerData;

import resids.SecondaryResIds;

public class BasePauseAdPresenter<P extends IPlayerType> extends
        AbstractModulePresenter<AdContainerView, PlayerViewHost<?,?>, P,
                BasePlayerData<?>> {

    public BasePauseAdPresenter(P playerType, ModuleStub host) {
        super(playerType, host);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(SecondaryResIds.layoutResId);
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // Called after super.onEnter so that the pause-ad container is built when the session is
        // entered, not when a pause ad first needs it.
        createView();
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // A null result means this presenter handles no media events itself.
        return null;
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }
}
