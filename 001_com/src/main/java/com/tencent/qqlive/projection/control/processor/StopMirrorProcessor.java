/*
 * Handles mirror control action 41: it first clears the start control stored in
 * MirrorMsgProcessor, then passes the received control to the MirrorCommonManager singleton, and
 * returns null, mirroring the audio stop path.
 */
package com.tencent.qqlive.projection.control.processor;

import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.MirrorCommonManager;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;

/**
 * [说明]:收到停止投放镜像
 */
class StopMirrorProcessor extends AbstractMirrorMsgProcessor {

    StopMirrorProcessor() {
        super("StopMirrorProcessor");
    }

    @Override
    public int getControlAction() {
        return 41;
    }

    @Override
    protected MirrorControl processMirror(MirrorControl control, IProjectionManager manager) {
        //结束播放，清除存储的控制消息
        MirrorMsgProcessor.setStartControlNull();
        MirrorCommonManager.getInstance().onControl(control);
        return null;
    }
}
