/*
 * Handles projection control action 9 by passing the control's vol field to
 * VolumeProcessor.onVolume, which scales, caps and applies it, and then returns null.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.control.IProjectionManager;

/**
 * [说明]:处理投放音量控制
 */
class SetVolumeProcessor implements IProjectionMsgProcessor {

    @Override
    public int getControlAction() {
        return 9;
    }

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl control, IProjectionManager manager) {
        VolumeProcessor.onVolume(control.vol);
        return null;
    }
}
