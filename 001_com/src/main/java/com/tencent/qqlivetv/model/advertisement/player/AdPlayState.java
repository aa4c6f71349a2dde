/*
 * Lists the four states an ad playback can be in: idle, started, complete or error.
 */
package com.tencent.qqlivetv.model.advertisement.player;

/**
 *
 * 广告播放状态管理枚举类.<p/>
 *
 */
public enum AdPlayState {
    AD_IDLE,
    AD_START,
    AD_COMPLETE,
    AD_ERROR
}
