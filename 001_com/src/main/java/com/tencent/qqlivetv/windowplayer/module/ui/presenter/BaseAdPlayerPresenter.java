/*
 * Generic presenter for an ad player container: it inflates SecondaryResIds.layoutResId into an
 * AdContainerView, creates that view as soon as a session is entered, handles no media events
 * itself and reports false from onClearMemory.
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

public class BaseAdPlayerPresenter<P extends IPlayerType> extends
        AbstractModulePresenter<AdContainerView, PlayerViewHost, P, BasePlayerData> {

    public BaseAdPlayerPresenter(P playerType, ModuleStub host) {
        super(playerType, host);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(SecondaryResIds.layoutResId);
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // Runs after super.onEnter and builds the ad container eagerly, so it exists before any ad
        // needs it rather than on first show.
        createView();
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // Returning null means this presenter produces no sync event result for any media event.
        return null;
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }
}
