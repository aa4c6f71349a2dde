/*
 * Serves mirror control action 44 by passing the control unchanged to
 * MirrorCommonManager.onControl. It then returns null so the control is not processed again.
 */
package com.tencent.qqlive.projection.control.processor;

import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.MirrorCommonManager;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;

class PlayAudioProcessor extends AbstractMirrorMsgProcessor {
    PlayAudioProcessor() {
        super("PlayAudioProcessor");
    }

    @Override
    protected MirrorControl processMirror(MirrorControl control, IProjectionManager linkManager) {
        MirrorCommonManager.getInstance().onControl(control);
        return null;
    }


    @Override
    public int getControlAction() {
        return 44;
    }
}
