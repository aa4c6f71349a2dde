/*
 * Names which corners of a rectangle get rounding, read by ShapeDrawableUtil.
 */
package com.lanvenex.video.kit;

/**
 * 用于标记圆角的方向， 自行拓展角度
 *
 */
public enum RoundType {
    /**
     * 无圆角
     */
    NONE, ALL,
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
    TOP, BOTTOM, LEFT, RIGHT
}
