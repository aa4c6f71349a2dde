/*
 * Reuse levels that a module reports through getReuseLevel, each carrying an integer weight from 0
 * for DISABLE up to 100000 for HIGH.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

public enum VMTXModuleReuseLevel {
    HIGH(100000),   // 最高具备复用权益的优先级
    MIDDLE(50000), // 普通复用
    LOW(1),
    DISABLE(0);  // 不复用

    public int getValue() {
        return value;
    }

    private final int value;

    VMTXModuleReuseLevel(int value) {
        this.value = value;
    }
}
