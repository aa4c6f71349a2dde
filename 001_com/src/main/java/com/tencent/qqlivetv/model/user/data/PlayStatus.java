/*
 * Three play states whose codes 0, 1 and 2 follow declaration order and are read through getValue.
 */
package com.tencent.qqlivetv.model.user.data;

/**
 * PC同步：播放器当前状态
 * 未确定播放状态0
 * 表示播放器当前正在播放状态 1
 * 未在播放状态 2
 */
public enum PlayStatus {
    UNKNOWN_STATUS(0),
    PLAY(1),
    NOT_PLAY(2);

    private final int value;

    PlayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
