/*
 * Defines the two named play-restriction codes, 0 and 1, each with a display string that toString
 * returns.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * 播放限制 (类型定义)
 */
public final class PlayRestrictionType implements Serializable {

    /**
     * Declared before the constants so the array already exists when their constructors store
     * themselves into it.
     */
    private static PlayRestrictionType[] __values = new PlayRestrictionType[2];
    /**
     * 不限制播放
     */
    public static final PlayRestrictionType NO_RESTRICTION = new PlayRestrictionType(0, 0, "PRT_NO_RESTRICTION");

    /**
     * 不可播放
     */
    public static final PlayRestrictionType CAN_NOT_PLAY = new PlayRestrictionType(1, 1, "PRT_CAN_NOT_PLAY");

    private String __T = new String();
    private int __value;

    private PlayRestrictionType(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }

    public String toString() {
        return __T;
    }
}
