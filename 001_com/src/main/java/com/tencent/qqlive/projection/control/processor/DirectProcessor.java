/*
 * Serves control action 14 by handing the play control to DirectMsgProcessor. That method's true
 * or false result is dropped, and null is returned every time to mark the message as handled.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.control.IProjectionManager;

class DirectProcessor implements IProjectionMsgProcessor {

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl playControl, IProjectionManager linkManager) {
        DirectMsgProcessor.processDirectMsg(playControl, linkManager);
        return null;
    }

    @Override
    public int getControlAction() {
        return 14;
    }
}
