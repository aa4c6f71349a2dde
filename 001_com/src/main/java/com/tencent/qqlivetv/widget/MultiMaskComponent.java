/*
 * Holds four ImageComponent corner pieces and adds them as elements on create. Each piece is shown
 * or hidden by a bit in cornerFlags, and every measure sizes them from cornerSize clamped to the
 * component's own width and height.
 */
package com.tencent.qqlivetv.widget;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.hive.BaseComponent;

import app.ui.text.ImageComponent;
import layout.ComponentLayout.LayoutSize;

public class MultiMaskComponent extends BaseComponent {
    /**
     * Changing this only requests layout, and the new size reaches the corners at the next
     * onMeasure.
     */
    private int cornerSize = 0;
    /**
     * Bits accumulate and are never cleared here. 2, 4, 8 and 16 select top-left, bottom-left,
     * top-right and bottom-right.
     */
    private int cornerFlags = 0;

    /**
     * All four are used without null checks in onCreate, onMeasure and the setters, so they must
     * be assigned before any of these run.
     */
    ImageComponent cornerTopLeft;
    ImageComponent cornerTopRight;
    ImageComponent cornerBottomLeft;
    ImageComponent cornerBottomRight;

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);

        // 尺寸不超过组件自身的宽高
        int width = getWidth();
        int height = getHeight();

        // A cornerSize of 150 on a 100x60 component gives cw 100 and ch 60.
        final int cw = Math.min(cornerSize, width);
        final int ch = Math.min(cornerSize, height);

        cornerTopLeft.setVisibleBounds(0, 0, cw, height);
        cornerTopRight.setVisibleBounds(width - cw, 0, width, height);

        cornerBottomLeft.setVisibleBounds(0, 0, width, ch);
        cornerBottomRight.setVisibleBounds(0, height - ch, width, height);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight);
    }

    public boolean hasFlag(int flag) {
        // True when any bit of flag is set.
        return (flag & cornerFlags) != 0;
    }

    public void setCornerSize(int radius) {
        this.cornerSize = radius;
        requestLayout();
    }

    public void addCornerFlags(int cornerFlags) {
        // Adds to the bits already set: adding 2 and then 8 leaves both the top-left and top-right
        // corners visible.
        this.cornerFlags |= cornerFlags;

        cornerTopLeft.setVisible(hasFlag(2));
        cornerBottomLeft.setVisible(hasFlag(4));
        cornerTopRight.setVisible(hasFlag(8));
        cornerBottomRight.setVisible(hasFlag(16));
    }

    public void setCornerDrawables(Drawable topLeftDrawable, Drawable bottomLeftDrawable, Drawable topRightDrawable, Drawable bottomRightDrawable) {
        cornerTopLeft.setDrawable(topLeftDrawable);
        cornerBottomLeft.setDrawable(bottomLeftDrawable);

        cornerTopRight.setDrawable(topRightDrawable);
        cornerBottomRight.setDrawable(bottomRightDrawable);
    }
}
