package com.tencent.qqlivetv.framemgr;

/**
 * Kinds of frame factory registered with FrameManager; factories are asked in this order.
 */
public enum FrameFactoryType {
    FF_Common,
}
