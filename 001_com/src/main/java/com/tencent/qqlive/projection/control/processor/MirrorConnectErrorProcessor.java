/*
 * Serves mirror control action 49 by opening the error activity with the received control. It
 * returns null so nothing further is done with the control.
 */
package com.tencent.qqlive.projection.control.processor;

import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;
import com.tencent.qqlive.projection.utils.JumpActivityUtil;

class MirrorConnectErrorProcessor extends AbstractMirrorMsgProcessor {
    MirrorConnectErrorProcessor() {
        super("MirrorConnectErrorProcessor");
    }

    @Override
    protected MirrorControl processMirror(MirrorControl control, IProjectionManager linkManager) {
        JumpActivityUtil.startErrorActivity(control);
        return null;
    }

    @Override
    public int getControlAction() {
        return 49;
    }
}
