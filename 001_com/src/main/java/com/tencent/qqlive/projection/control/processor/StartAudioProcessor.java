/*
 * Handles mirror control action 43 in two ordered steps: it records the control through
 * MirrorMsgProcessor.notifyLastControl, then asks JumpActivityUtil to open the audio activity with
 * that same control, and returns null.
 */
package com.tencent.qqlive.projection.control.processor;

import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;
import com.tencent.qqlive.projection.utils.JumpActivityUtil;

/**
 * [说明]:收到开始镜像音频
 */
class StartAudioProcessor extends AbstractMirrorMsgProcessor {

    StartAudioProcessor() {
        super("StartAudioProcessor");
    }

    @Override
    public int getControlAction() {
        return 43;
    }

    @Override
    protected MirrorControl processMirror(MirrorControl control, IProjectionManager manager) {
        MirrorMsgProcessor.notifyLastControl(control);
        JumpActivityUtil.startAudioActivity(control);
        return null;
    }
}
