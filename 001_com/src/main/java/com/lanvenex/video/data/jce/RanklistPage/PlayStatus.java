/*
 * Defines three fixed play-status constants, UNKNOWN, NORMAL and FORBIDDEN, with values 0, 1 and
 * 2. Each constant records itself in valueTable at its own index, and each one's toString returns
 * its name.
 */
package com.lanvenex.video.data.jce.RanklistPage;

import java.io.Serializable;

public final class PlayStatus implements Serializable {

    private static final long serialVersionUID = 0;
    /**
     * Declared before the constants so that the array already exists when their initialisers run.
     * Its length of 3 fits indices 0 to 2.
     */
    private static PlayStatus[] valueTable = new PlayStatus[3];
    /**
     * 未知
     */
    public static final PlayStatus UNKNOWN = new PlayStatus(0, 0, "PLAY_UNKNOWN");
    /**
     * 允许播放
     */
    public static final PlayStatus NORMAL = new PlayStatus(1, 1, "PLAY_NORMAL");
    /**
     * 禁止播放
     */
    public static final PlayStatus FORBIDDEN = new PlayStatus(2, 2, "PLAY_FORBIDDEN");
    private String name = new String();
    private int value;

    private PlayStatus(int index, int value, String name) {
        this.name = name;
        this.value = value;
        valueTable[index] = this;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
