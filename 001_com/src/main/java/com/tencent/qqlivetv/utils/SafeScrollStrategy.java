package com.tencent.qqlivetv.utils;

/**
 * How a grid scrolls while a key is held: SafeScrolling steps through the safe-scroll handler,
 * SimpleSafeScrolling hands the key events on one by one.
 */
public enum SafeScrollStrategy {
    SafeScrolling,
    SimpleSafeScrolling
}
