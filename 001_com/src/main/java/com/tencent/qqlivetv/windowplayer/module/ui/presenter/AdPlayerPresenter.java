/*
 * Ad player presenter that fixes BaseAdPlayerPresenter's type parameter to PlayerType and inherits
 * all other behaviour, with the EnterTrack annotation giving it the create_view enter time.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;

import annotation.EnterTrack;

@EnterTrack(enterTime = EnterTime.create_view)
public class AdPlayerPresenter extends BaseAdPlayerPresenter<PlayerType> {

    public AdPlayerPresenter(PlayerType playerType, ModuleStub moduleService) {
        super(playerType, moduleService);
    }
}
