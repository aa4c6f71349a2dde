/*
 * Serves control action 11 without reading the control: it rewinds by the rewind interval from
 * ProjectionDataManager through ProjectionDispatcher.onRewind. The interval is read once for the
 * log and again for the call, so a change between the reads would log a different value from the
 * one used.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.data.ProjectionDataManager;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.ProjectionDispatcher;

class PlayRewindProcessor implements IProjectionMsgProcessor {

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl playControl, IProjectionManager linkManager) {
        ICLog.i("PlayRewindProcessor", "REWIND: " + ProjectionDataManager.getRewindInterval());
        ProjectionDispatcher.onRewind(ProjectionDataManager.getRewindInterval());
        return null;
    }

    @Override
    public int getControlAction() {
        return 11;
    }
}
