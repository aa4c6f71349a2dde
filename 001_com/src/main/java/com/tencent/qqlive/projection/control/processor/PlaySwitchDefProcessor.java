/*
 * Serves control action 12 by forwarding the control unchanged through
 * ProjectionMessageProcessor.sendPlayControl. It returns null to mark the control as handled.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.control.IProjectionManager;

class PlaySwitchDefProcessor implements IProjectionMsgProcessor {

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl playControl, IProjectionManager linkManager) {
        ProjectionMessageProcessor.getInstance().sendPlayControl(playControl);
        return null;
    }

    @Override
    public int getControlAction() {
        return 12;
    }
}
