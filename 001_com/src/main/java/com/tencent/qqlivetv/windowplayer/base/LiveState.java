package com.tencent.qqlivetv.windowplayer.base;

/**
 * 直播控制状态
 */
public enum LiveState {
    IDLE, //初始
    PRE_ENTER, //预进入
    ENTER, //进入
    EXIT, //退出
}
