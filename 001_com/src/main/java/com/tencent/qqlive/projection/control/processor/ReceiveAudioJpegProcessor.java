/*
 * Handles mirror action 46 by passing the control to MirrorCommonManager and returning null, so no
 * reply control is produced; processMsgRes also skips its log lines for this action.
 */
package com.tencent.qqlive.projection.control.processor;

import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.MirrorCommonManager;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;

class ReceiveAudioJpegProcessor extends AbstractMirrorMsgProcessor {

    ReceiveAudioJpegProcessor() {
        super("ReceiveAudioJpegProcessor");
    }


    @Override
    protected MirrorControl processMirror(MirrorControl ctb, IProjectionManager linkManager) {
        MirrorCommonManager.getInstance().onControl(ctb);
        return null;
    }

    @Override
    public int getControlAction() {
        return 46;
    }
}
