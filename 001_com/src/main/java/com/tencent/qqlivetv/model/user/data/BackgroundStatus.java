/*
 * Two background states whose codes, 0 and 1, equal their declaration order.
 */
package com.tencent.qqlivetv.model.user.data;

/**
 * PC同步：播放器后台状态
 * 1表示播放窗，0表示后台
 */
public enum BackgroundStatus {
    NOT_IN(0),
    IN(1);

    private final int value;

    BackgroundStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
