/*
 * Serves control action 10 without reading the control: it seeks by the forward interval from
 * ProjectionDataManager through ProjectionDispatcher.onSeek. The interval is read once for the log
 * and again for the call, so a change between the reads would log a different value from the one
 * used.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.data.ProjectionDataManager;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.ProjectionDispatcher;

class PlayForwardProcessor implements IProjectionMsgProcessor {

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl playControl, IProjectionManager linkManager) {
        ICLog.i("PlayForwardProcessor", "FORWARD: " + ProjectionDataManager.getForwardInterval());
        ProjectionDispatcher.onSeek(ProjectionDataManager.getForwardInterval());
        return null;
    }

    @Override
    public int getControlAction() {
        return 10;
    }
}
