/*
 * Names the four playable-id type codes, 0 to 3, each carrying a display string that toString
 * returns.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * 播放ID的类型
 */
public final class PlayableIDType implements Serializable {

    /**
     * Sized for the four constants; each constructor writes its instance at its own index, so
     * adding a constant needs a larger array.
     */
    private static PlayableIDType[] __values = new PlayableIDType[4];
    /**
     * 无效
     */
    public static final PlayableIDType INVALID = new PlayableIDType(0, 0, "PLAYABLE_ID_TYPE_INVALID");

    /**
     * 视频ID
     */
    public static final PlayableIDType VIDEO = new PlayableIDType(1, 1, "PLAYABLE_ID_TYPE_VIDEO");

    /**
     * 节目ID
     */
    public static final PlayableIDType PID = new PlayableIDType(2, 2, "PLAYABLE_ID_TYPE_PID");

    /**
     * mid
     */
    public static final PlayableIDType MID = new PlayableIDType(3, 3, "PLAYABLE_ID_TYPE_MID");

    private String __T = new String();
    private int __value;

    /**
     * index and value are equal for all four constants.
     */
    private PlayableIDType(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }

    public String toString() {
        return __T;
    }
}
