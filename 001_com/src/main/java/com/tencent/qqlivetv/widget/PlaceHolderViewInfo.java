/*
 * Holds one placeholder rectangle in the coordinates of the container owning the list, with a type
 * and an optional drawable.
 */
package com.tencent.qqlivetv.widget;

import android.graphics.drawable.Drawable;

/**
 * 填充项信息
 */
public class PlaceHolderViewInfo implements Cloneable {
    /**
     * 偏移后的左边距
     */
    public int left;

    /**
     * 偏移后的上边距
     */
    public int top;

    /**
     * 宽度
     */
    public int width;
    /**
     * 高度
     */
    public int height;

    /**
     * 控件类型，默认为0
     */
    public int type = 0;

    /**
     * 关联的Drawable
     */
    public Drawable drawable;

    @Override
    public PlaceHolderViewInfo clone() {
        // Shallow copy: every field is copied, and the clone shares the same Drawable.
        PlaceHolderViewInfo info = new PlaceHolderViewInfo();
        info.left = left;
        info.top = top;
        info.height = height;
        info.width = width;
        info.type = type;
        info.drawable = drawable;
        return info;
    }

    /**
     * left and top are printed under the labels x and y.
     */
    @Override public String toString() {
        return "PlaceHolderViewInfo{" + "x=" + left + ", y=" + top + ", width=" + width + ", height=" + height + ", type="
                + type + ", drawable=" + drawable + '}';
    }
}
