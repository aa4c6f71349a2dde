/*
 * Defines a closed set of seven video kinds as singleton constants, each carrying an int value and
 * a VT_ name that toString returns.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import java.io.Serializable;

/**
 * 视频类型
 */
public final class VideoType implements Serializable {

    // Must be initialized before the constants below, whose constructors register into it
    private static VideoType[] __values = new VideoType[7];

    /**
     * 普通
     */
    public final static VideoType NORMAL = new VideoType(0, 0, "VT_NORMAL");
    /**
     * 组合片
     */
    public final static VideoType GROUP = new VideoType(1, 1, "VT_GROUP");
    /**
     * 推荐片
     */
    public final static VideoType RECOMMEND = new VideoType(2, 2, "VT_RECOMMEND");
    /**
     * 无边界多视角视频
     */
    public final static VideoType MULTI_CAMERA = new VideoType(3, 3, "VT_MULTI_CAMERA");
    /**
     * 高质量片源
     */
    public final static VideoType HIGH_QUALITY = new VideoType(4, 4, "VT_HIGH_QUALITY");
    /**
     * 带vip 标签的推荐片
     */
    public final static VideoType RECOMMEND_WITH_TIPS = new VideoType(5, 5, "VT_RECOMMEND_WITH_TIPS");

    /**
     * 高光片
     */
    public final static VideoType HIGHLIGHT = new VideoType(6, 6, "VT_HIGHLIGHT");

    public String toString() {
        return __T;
    }

    /**
     * Registers the new constant in __values at the given slot. Index and value are equal for
     * every constant here, and an index of 7 or more would overflow the seven-slot array.
     */
    private VideoType(int index, int value, String s) {
        this.__T = s;
        this.value = value;
        __values[index] = this;
    }

    /**
     * The field initializer runs first, but the constructor then replaces this value with its
     * argument, so each constant's name comes only from that argument.
     */
    private String __T = new String();
    private int value;

    private final static long serialVersionUID = 0L;
}
