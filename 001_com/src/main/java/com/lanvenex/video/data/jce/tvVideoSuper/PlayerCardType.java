/*
 * Enum-like set of eight player card types; each constant carries a numeric value and a name
 * string that toString returns.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class PlayerCardType implements Serializable {
    /**
     * Declared before the constants so the array exists when each constructor stores itself. Its
     * eight slots fit indices 0 to 7, and here each index equals its value.
     */
    private static PlayerCardType[] __values = new PlayerCardType[8];
    private static final long serialVersionUID = 0;
    public static final PlayerCardType COVER = new PlayerCardType(1, 1, "PLAYER_CARD_TYPE_COVER");
    public static final PlayerCardType INVALID = new PlayerCardType(0, 0, "PLAYER_CARD_TYPE_INVALID");
    public static final PlayerCardType MATCH = new PlayerCardType(6, 6, "PLAYER_CARD_TYPE_MATCH");
    public static final PlayerCardType PROGRAM = new PlayerCardType(5, 5, "PLAYER_CARD_TYPE_PROGRAM");
    public static final PlayerCardType VIDEO = new PlayerCardType(2, 2, "PLAYER_CARD_TYPE_VIDEO");
    public static final PlayerCardType VIDEO_SHORT = new PlayerCardType(4, 4, "PLAYER_CARD_TYPE_VIDEO_SHORT");
    public static final PlayerCardType VIDEO_SIMPLE = new PlayerCardType(3, 3, "PLAYER_CARD_TYPE_VIDEO_SIMPLE");
    public static final PlayerCardType X_THEATER = new PlayerCardType(7, 7, "PLAYER_CARD_TYPE_X_THEATER");
    private String __T = new String();
    private int __value = 0;

    /**
     * The constructor is private, so these eight constants are the only instances.
     */
    private PlayerCardType(int index, int value, String name) {
        this.__T = name;
        this.__value = value;
        __values[index] = this;
    }

    @Override
    public String toString() {
        return this.__T;
    }
}
