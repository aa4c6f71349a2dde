package com.tencent.qqlivetv.windowplayer.base;

/**
 * Moments at which a module can be entered.
 */
public enum EnterTime {
    create_view, //view创建时
    enter, //启动前
    open,  //open事件
    prepared, //播放器prepared
    played, //首帧到来
    full_first_time, //全屏首次覆盖
    custom,
}
