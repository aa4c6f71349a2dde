/*
 * Enumerates four refresh scenes, each carrying a fixed integer code from 1 to 4 that getValue
 * returns.
 */
package com.tencent.qqlivetv.model.stat;

/**
 * 刷新场景
 */
public enum RefreshScene {
    HOME(1),
    DETAIL_INFO(2),
    DETAIL_CONTROL(3),
    DETAIL_POSTER(4);

    private final int value;

    RefreshScene(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }
}
