/*
 * Handles control action 1 by asking the player for its status with query type 1 and returning the
 * reply's control, or null when there is no reply.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.tencent.qqlive.projection.control.IProjectionManager;

class QueryDurationProcessor implements IProjectionMsgProcessor {
    @Override
    public int getControlAction() {
        return 1;
    }

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl ppc,
                                            IProjectionManager linkManager) {
        // Type 1 lets playQuery convert a -1 result from the control, though only the control is
        // returned here.
        final RPCProjectionQueryReplyModel rpcVideoQueryReplyModel = ProjectionMessageProcessor.getInstance().playQuery(1);
        return rpcVideoQueryReplyModel != null ? rpcVideoQueryReplyModel.ppc : null;
    }
}
