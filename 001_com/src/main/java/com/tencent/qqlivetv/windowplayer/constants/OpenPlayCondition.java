/*
 * Enumerates the situations under which play may be opened, one constant for each; the full-screen
 * one is marked deprecated.
 */
package com.tencent.qqlivetv.windowplayer.constants;

public enum OpenPlayCondition {
    CONDITION_ON_CREATE,                //播放界面创建时
    CONDITION_FIRST_FRAME,              //第一帧画面加载出来
    CONDITION_NO_SUPPORT_TINY_PLAY,     //该播放场景不支持小窗口播放
    @Deprecated
    CONDITION_PLAYER_FULLSCREEN,        //播放器界面全屏
}
