package com.tencent.qqlive.multimedia.tvkcommon.utils;

/**
 * A layout rectangle in view units: 0 to 1 is the visible area on each axis, so the default
 * rectangle (0, 0, 1, 1) fills the view exactly; values past it are cropped overflow.
 */
public class TVKRectLayoutF {
    public float left = 0f;
    public float top = 0f;
    public float right = 1f;
    public float bottom = 1f;
}
