/*
 * Enumerates four data-refresh states, each mapped to an integer code from 1 to 4 that getValue
 * returns unchanged.
 */
package com.tencent.qqlivetv.model.stat;

/**
 * 是否请求新数据的状态：
 * 1：没有请求新数据
 * 2：没有Cache
 * 3：cache存在，但是本次启动未请求过新数据
 * 4：cache存在，本次有请求新数据
 */
public enum RefreshState {
    NO_REFRESH(1),
    NO_CACHE(2),
    NO_ONE_REFRESH(3),
    ONE_REFRESH(4);

    private int value;

    RefreshState(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }
}
