/*
 * Handles mirror control action 42 by handing the received control, unchanged, to the shared
 * MirrorCommonManager singleton through the processMirror hook of AbstractMirrorMsgProcessor, and
 * returns null instead of a reply control.
 */
package com.tencent.qqlive.projection.control.processor;

import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.MirrorCommonManager;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;

/**
 * [说明]:收到镜像音频码率
 */
class ReceiveMirrorAudioRateProcessor extends AbstractMirrorMsgProcessor {

    ReceiveMirrorAudioRateProcessor() {
        super("ReceiveMirrorAudioRateProcessor");
    }

    @Override
    public int getControlAction() {
        return 42;
    }

    @Override
    protected MirrorControl processMirror(MirrorControl control, IProjectionManager manager) {
        MirrorCommonManager.getInstance().onControl(control);
        return null;
    }
}
