package com.tencent.qqlivetv.model.danmaku;

/**
 * The layout of the danmaku that DanmakuDataManager hands to the danmaku controller: line height
 * and leading, speed, number of lines, transparency, and the height and number of the special
 * (star) lines; DanmakuNode keeps it to draw its comment.
 */
public class DanmakuSetting {
    public float bubbleHeightSize;
    public float lineLeading;
    public float speed;
    public int lines;
    public float transparency;
    public int starBgSize;
    public int starLines;
}
