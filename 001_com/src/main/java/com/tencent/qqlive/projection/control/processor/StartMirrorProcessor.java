/*
 * Handles mirror control action 40 in two ordered steps: it records the control through
 * MirrorMsgProcessor.notifyLastControl, then asks JumpActivityUtil to open the mirror activity
 * with that same control, and returns null.
 */
package com.tencent.qqlive.projection.control.processor;

import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;
import com.tencent.qqlive.projection.utils.JumpActivityUtil;

/**
 * [说明]:收到开始投放镜像
 */
class StartMirrorProcessor extends AbstractMirrorMsgProcessor {

    StartMirrorProcessor() {
        super("StartMirrorProcessor");
    }

    @Override
    public int getControlAction() {
        return 40;
    }

    @Override
    protected MirrorControl processMirror(MirrorControl control, IProjectionManager manager) {
        MirrorMsgProcessor.notifyLastControl(control);
        JumpActivityUtil.startMirrorActivity(control);
        return null;
    }
}
