/*
 * Fixed set of five button kinds, each holding a numeric value and a display name; toString
 * returns the name, so FOLLOW prints EM_DOKI_BUTTON_FOLLOW.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class DokiButtonType implements Serializable {
    // Must be initialized before the constants, whose constructors register into it
    private static DokiButtonType[] __values = new DokiButtonType[5];
    public static final DokiButtonType COMMON = new DokiButtonType(0, 0, "EM_DOKI_BUTTON_COMMON");
    public static final DokiButtonType FOLLOW = new DokiButtonType(2, 2, "EM_DOKI_BUTTON_FOLLOW");
    public static final DokiButtonType HIT_RANK = new DokiButtonType(1, 1, "EM_DOKI_BUTTON_HIT_RANK");
    public static final DokiButtonType SIGN = new DokiButtonType(4, 4, "EM_DOKI_BUTTON_SIGN");
    public static final DokiButtonType UNFOLLOW = new DokiButtonType(3, 3, "EM_DOKI_BUTTON_UNFOLLOW");
    private String __T = new String();
    private int __value;

    /**
     * Each constant stores itself at its index in __values; the indices 0, 2, 1, 4 and 3 are all
     * distinct, so each of the five slots is filled exactly once.
     */
    private DokiButtonType(int index, int value, String name) {
        this.__T = name;
        this.__value = value;
        __values[index] = this;
    }

    public String toString() {
        return this.__T;
    }
}
