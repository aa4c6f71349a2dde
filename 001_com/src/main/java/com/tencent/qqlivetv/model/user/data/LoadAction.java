/*
 * Five preload sources with codes 0 to 4, each equal to the constant's position, read through
 * getValue.
 */
package com.tencent.qqlivetv.model.user.data;

/**
 * PC同步：播放器预加载来源
 * 无法确定前一次预加载动作 0
 * 预加载由应用初始化堆内存带来 1
 * 预加载由播放器初始化部分模块带来 2
 * 通过bundle进行预加载让框架自行调度 3
 * bundle预加载命令带来的预下载 4
 */
public enum LoadAction {
    UNKNOWNACTION(0),
    DOWNLOAD(1),
    LOAD(2),
    DOWNLOADANDLOAD(3),
    BUNDLE_PRELOAD(4);

    private final int value;

    LoadAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
