/*
 * Gives BasePauseAdPresenter a concrete type for PlayerType players, passing the player type and
 * module stub straight through; the annotation sets its entry time to view creation.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;

import annotation.EnterTrack;

@EnterTrack(enterTime = EnterTime.create_view)
public class PauseAdPresenter extends BasePauseAdPresenter<PlayerType> {
    public PauseAdPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }
}
