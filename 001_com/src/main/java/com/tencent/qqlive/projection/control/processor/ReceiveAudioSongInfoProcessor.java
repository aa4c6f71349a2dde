/*
 * Handles mirror action 48 by forwarding the control to MirrorCommonManager and returning null, so
 * no reply control is produced for the sender.
 */
package com.tencent.qqlive.projection.control.processor;

import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.MirrorCommonManager;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;

class ReceiveAudioSongInfoProcessor extends AbstractMirrorMsgProcessor {

    ReceiveAudioSongInfoProcessor() {
        super("ReceiveAudioSongInfoProcessor");
    }

    @Override
    protected MirrorControl processMirror(MirrorControl ctb, IProjectionManager linkManager) {
        MirrorCommonManager.getInstance().onControl(ctb);
        return null;
    }

    @Override
    public int getControlAction() {
        return 48;
    }

}
