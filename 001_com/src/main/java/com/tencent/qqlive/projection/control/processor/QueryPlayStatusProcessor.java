/*
 * Answers control action 3 with the player's current control, fetched through a type 1 query; a
 * missing reply gives null.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.tencent.qqlive.projection.control.IProjectionManager;

class QueryPlayStatusProcessor implements IProjectionMsgProcessor {

    @Override
    public int getControlAction() {
        return 3;
    }

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl ppc, IProjectionManager linkManager) {
        // Same query as QueryDurationProcessor; only the reply's control is returned and its
        // result field is dropped.
        final RPCProjectionQueryReplyModel rpcVideoControlQueryReplyModel = ProjectionMessageProcessor.getInstance().playQuery(1);
        if (rpcVideoControlQueryReplyModel != null) {
            return rpcVideoControlQueryReplyModel.ppc;
        }

        return null;
    }

}
