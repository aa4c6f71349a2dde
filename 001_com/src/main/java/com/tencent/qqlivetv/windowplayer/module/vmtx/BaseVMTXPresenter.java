/*
 * Fixes the presenter's generic types to MediaPlayerManager, PlayerType and PlaybackContext, so
 * subclasses pass only a player type and a module stub.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx;

import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;

import app.player2.MediaPlayerManager;

import app.playback.model.PlaybackContext;

public abstract class BaseVMTXPresenter extends AbstractVMTXPresenter<MediaPlayerManager, PlayerType, PlaybackContext> {

    public BaseVMTXPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }
}
