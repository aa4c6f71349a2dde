/*
 * Presenter base that owns a ModuleLayerView as its display layer and links itself to the
 * session's vmtx module. onEnter registers the presenter with that module after the superclass has
 * entered. onExit unregisters it through the held player context before the superclass exits.
 * onShow calls createView and then sets the view VISIBLE, while onHide only sets it GONE.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx;

import android.view.View;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import app.keys.MediaEvent;

import app.media.player.PlayerViewHost;

import app.player.base.BasePlayerData;

public abstract class AbstractVMTXPresenter<M extends PlayerViewHost, T extends IPlayerType, P extends BasePlayerData> extends AbstractModulePresenter<ModuleLayerView, M, T, P>
        implements IModuleDisplay {

    public AbstractVMTXPresenter(T playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
        // Built here as well as in onCreateView, so getModuleLayer already has a layer before
        // onCreateView runs.
        mView = new ModuleLayerView(getContext());

        mView.setPresenter(this);
    }

    @Override
    public ModuleLayerView getModuleLayer() {
        return mView;
    }

    @Override
    public boolean isAttached() {
        return isInflatedView();
    }

    @Override
    public void onCreateView() {
        // Replaces the view with a fresh instance and binds this presenter to it.
        mView = new ModuleLayerView(getContext());
        mView.setPresenter(this);
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        playerSession.getVmtxModule().register(this);
    }

    @Override
    public void onExit() {
        // Skips unregistering when no player context is held.
        if (mPlayerContext != null) {
            mPlayerContext.getVmtxModule().unregister(this);
        }
        super.onExit();

    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        return null;
    }

    @Override
    public void onHide() {
        // Hiding keeps the view in place; onRemoveView is what removes it.
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemoveView() {
        removeView();
    }

    @Override
    public void onShow() {
        createView();
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }
}
