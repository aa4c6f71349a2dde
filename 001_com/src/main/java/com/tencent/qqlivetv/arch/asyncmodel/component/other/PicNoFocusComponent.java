/*
 * Shows one of two images over an area that can extend past the card's edges. The animated view
 * shows when it holds a drawable; otherwise the static background shows. Setting either image
 * re-runs updateFocusState. setOffsets requests a new layout only when an offset actually changes.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

/**
 * 图片组件：有动图时显示动图，否则显示静态背景图
 */
public class PicNoFocusComponent extends TVBaseComponent {

    AnimatedDrawableView focusView;
    ImageComponent backgroundView;

    private int leftOffset = 0;
    private int extraWidth = 0;

    @Override
    public void onLayout() {
        super.onLayout();
        int cardWidth = getWidth();
        int cardHeight = getHeight();

        // 按偏移量向左右延伸
        backgroundView.setVisibleBounds(-leftOffset, 0, cardWidth + extraWidth, cardHeight);
        // Example: width 400, leftOffset 20 and extraWidth 30 give (-20, 0, 430, h) for both
        // views.
        focusView.setVisibleBounds(-leftOffset, 0, cardWidth + extraWidth, cardHeight);
    }

    public AnimatedDrawableView getFocusView() {
        return focusView;
    }

    public ImageComponent getBackgroundView() {
        return backgroundView;
    }

    public void setFocusImage(Drawable drawable) {
        this.focusView.setDrawable(drawable);
        updateFocusState();
    }

    public void setBackgroundImage(Drawable drawable) {
        backgroundView.setDrawable(drawable);
        updateFocusState();
    }

    public void setOffsets(int offset, int extra) {
        boolean changed = false;
        if (leftOffset != offset) {
            leftOffset = offset;
            changed = true;
        }
        if (extraWidth != extra) {
            extraWidth = extra;
            changed = true;
        }
        if (changed) {
            requestLayout();
        }
    }

    public void updateFocusState() {
        // Exactly one of the two views is visible afterwards. Auto start is set so the animated
        // image plays once it is shown.
        if (focusView.hasDrawable()) {
            focusView.setAutoStart(true);
            focusView.setVisible(true);
            backgroundView.setVisible(false);
        } else {
            focusView.setVisible(false);
            backgroundView.setVisible(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, focusView);

        backgroundView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        focusView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Hidden until a drawable arrives, so an empty animated view never covers the background.
        focusView.setVisible(false);
    }
}
