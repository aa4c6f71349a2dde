package com.tencent.qqlivetv.arch.home.layouthelper;

/**
 * Category of a home module.
 */
public enum ModuleType {
    PLAYER,     // 与播放有关的模块
    ONCE,       // 一次性的模块
    SPECIAL,    // 特殊模块
}
