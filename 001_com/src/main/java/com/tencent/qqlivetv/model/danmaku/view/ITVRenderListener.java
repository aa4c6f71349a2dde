package com.tencent.qqlivetv.model.danmaku.view;

/**
 * Told by a danmaku renderer once it is ready to draw (TVDanmakuController starts its dispatcher
 * then).
 */
public interface ITVRenderListener {
    void onInited();
}
