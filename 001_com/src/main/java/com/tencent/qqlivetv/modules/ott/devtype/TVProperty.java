/*
 * Declares four constants in the order PR, PT, CHID, PLATFORM, which fixes their ordinals.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

/**
 * 用来标识不同的属性字段
 */
public enum TVProperty {
    PR,
    PT,
    CHID,
    PLATFORM;
}
