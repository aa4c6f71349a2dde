package com.tencent.qqlivetv.detail.view;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;

import layout.ComponentLayout;

/**
 * Background of a paged list: an arrow at each side edge, vertically centred, telling that more
 * pages lie that way. It takes the size of its host view. The elements are handed in by
 * PageListUnitBgBinder.
 */
public class PageListUnitBgComponent extends BaseComponent {

    private static final int ARROW_SIZE = 48;

    ImageComponent leftArrowView;
    ImageComponent rightArrowView;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(leftArrowView, rightArrowView);
        rightArrowView.setDrawable(DrawableGetter.getDrawable(R.drawable.arrow_right_normal));
        // The left arrow is the right one turned around.
        leftArrowView.setDrawable(DrawableGetter.getDrawable(R.drawable.arrow_right_normal));
        leftArrowView.setRotation(180.0F);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        final int w = getWidth();
        final int h = getHeight();
        final int top = (h - ARROW_SIZE) / 2;
        leftArrowView.setVisibleBounds(0, top, ARROW_SIZE, top + ARROW_SIZE);
        rightArrowView.setVisibleBounds(w - ARROW_SIZE, top, w, top + ARROW_SIZE);
    }

    public void setLeftVisible(boolean visible) {
        leftArrowView.setVisible(visible);
        invalidate();
    }

    public void setRightVisible(boolean visible) {
        rightArrowView.setVisible(visible);
        invalidate();
    }
}
