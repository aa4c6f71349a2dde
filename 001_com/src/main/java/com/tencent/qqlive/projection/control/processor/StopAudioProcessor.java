/*
 * Handles mirror control action 45: it first clears the start control stored in
 * MirrorMsgProcessor, then passes the received control to the MirrorCommonManager singleton, and
 * returns null without producing a reply.
 */
package com.tencent.qqlive.projection.control.processor;

import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.MirrorCommonManager;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;

/**
 * [说明]:收到停止镜像音频
 */
class StopAudioProcessor extends AbstractMirrorMsgProcessor {

    StopAudioProcessor() {
        super("StopAudioProcessor");
    }

    @Override
    public int getControlAction() {
        return 45;
    }

    @Override
    protected MirrorControl processMirror(MirrorControl control, IProjectionManager manager) {
        //结束播放，清除存储的控制消息
        MirrorMsgProcessor.setStartControlNull();
        MirrorCommonManager.getInstance().onControl(control);
        return null;
    }
}
