/*
 * Holds the WindowType enum, which tags a player window as unknown, full, small or floating.
 */
package com.tencent.qqlivetv.windowplayer.core;

public class WindowPlayerConstants {
    /**
     * 窗口类型
     */
    public enum WindowType {
        /** 未知的类型 */
        UNKONW,
        /** 全屏窗口 */
        FULL,
        /** 非全屏窗口 */
        SMALL,
        /** 悬浮窗口 */
        FLOAT,
    }
}
