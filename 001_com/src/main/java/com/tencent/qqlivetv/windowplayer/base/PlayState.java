package com.tencent.qqlivetv.windowplayer.base;

/**
 * 点播播放状态
 */
public enum PlayState {
    playing, //播放状态
    auto_play, //自动播放状态
    preload, //预加载状态
    stop, //停止状态
}
