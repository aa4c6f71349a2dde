/*
 * Handles projection control action 15 by opening the unsupported screen through
 * JumpActivityUtil.startUnSupportActivity; the incoming control and manager are not read, and the
 * method returns null.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.utils.JumpActivityUtil;

/**
 * [说明]:处理不支持的投放控制
 */
class UnSupportProcessor implements IProjectionMsgProcessor {

    @Override
    public int getControlAction() {
        return 15;
    }

    @Override
    public ProjectionPlayControl processMsg(ProjectionPlayControl control, IProjectionManager manager) {
        JumpActivityUtil.startUnSupportActivity();
        return null;
    }
}
