/*
 * A hand-written enumeration of the four corner positions. Each constant carries an index, an int
 * value and a name, and toString returns the name.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import java.io.Serializable;

/**
 * 类OttTagPos
 * OTT角标位置
 */
public final class OttTagPos implements Serializable {
    /**
     * Sized for the four constants and declared before them, so the array exists when each
     * constructor stores itself into it.
     */
    private static OttTagPos[] __values = new OttTagPos[4];
    /**
     * 左上
     */
    public final static OttTagPos TOP_LEFT = new OttTagPos(0, 0, "TOP_LEFT");
    /**
     * 右上
     */
    public final static OttTagPos TOP_RIGHT = new OttTagPos(1, 1, "TOP_RIGHT");
    /**
     * 左下
     */
    public final static OttTagPos BOTTOM_LEFT = new OttTagPos(2, 2, "BOTTOM_LEFT");
    /**
     * 右下
     */
    public final static OttTagPos BOTTOM_RIGHT = new OttTagPos(3, 3, "BOTTOM_RIGHT");

    public String toString() {
        return __T;
    }

    /**
     * Registers each new constant in the array at its index. For example, BOTTOM_LEFT lands at
     * slot 2.
     */
    private OttTagPos(int index, int value, String name) {
        __T = name;
        __value = value;
        __values[index] = this;
    }

    private int __value;
    private String __T = new String();
}
