/*
 * Defines three fixed button kinds as singleton instances, each with a name returned by toString
 * and an int value. The private constructor means no other instances can be made.
 */
package com.lanvenex.video.data.jce.timeRestrictedFreeMovie;

import java.io.Serializable;

public final class ButtonType implements Serializable {

    // Must be initialized before the instances below, whose constructor registers them here
    private static ButtonType[] VALUES = new ButtonType[3];

    public static final ButtonType PLAY_POSITIVE = new ButtonType(0, 1, "BTNT_PLAY_POSITIVE");
    public static final ButtonType PLAY_CLIPS = new ButtonType(1, 2, "BTNT_PLAY_CLIPS");
    public static final ButtonType WEIXIN_REMIND = new ButtonType(2, 3, "BTNT_WEIXIN_REMIND");

    @Override // java.lang.Object
    public String toString() {
        return this.name;
    }

    /**
     * index picks the slot in VALUES and value is kept separately, so PLAY_POSITIVE takes slot 0
     * but carries value 1.
     */
    private ButtonType(int index, int value, String name) {
        this.name = new String();
        this.name = name;
        this.value = value;
        VALUES[index] = this;
    }

    private String name;
    private int value;
}
