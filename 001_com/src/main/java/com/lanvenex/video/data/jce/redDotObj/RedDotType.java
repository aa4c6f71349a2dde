/*
 * Defines five named red-dot type constants with values 0 to 4, each of which returns its label
 * from toString.
 */
package com.lanvenex.video.data.jce.redDotObj;

import java.io.Serializable;

public final class RedDotType implements Serializable {
    /**
     * Declared before the constants so the array already exists when each constructor stores
     * itself at its index. If it were moved below them, it would still be null at that point.
     */
    private static RedDotType[] __values = new RedDotType[5];
    public static final RedDotType CLIENT_RED_DOT_TYPE = new RedDotType(0, 0, "CLIENT_RED_DOT");
    public static final RedDotType DEFAULT_RED_DOT_TYPE = new RedDotType(1, 1, "DEFAULT_RED_DOT");
    public static final RedDotType NUMERIC_RED_DOT_TYPE = new RedDotType(2, 2, "NUMERIC_RED_DOT");
    public static final RedDotType TEXTUAL_RED_DOT_TYPE = new RedDotType(3, 3, "TEXTUAL_RED_DOT");
    public static final RedDotType PICTURE_RED_DOT_TYPE = new RedDotType(4, 4, "PICTURE_RED_DOT");
    private String __T = new String();
    private int __value;

    private RedDotType(int index, int value, String T) {
        this.__T = T;
        this.__value = value;
        __values[index] = this;
    }

    public String toString() {
        return this.__T;
    }
}
