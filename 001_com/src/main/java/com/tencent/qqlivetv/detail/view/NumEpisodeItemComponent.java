package com.tencent.qqlivetv.detail.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.uikit.TextMeasureUtils;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

/**
 * Episode number cell drawn on a HiveView. The cell itself is itemWidth by itemHeight design
 * units; the hint bubble (name text on a pill, with the arrow badge under it) is drawn above the
 * cell, outside its bounds, so the parent must not clip. The elements are handed in by
 * NumEpisodeItemBinder.
 */
public class NumEpisodeItemComponent extends BaseComponent {

    private static final int MIN_TITLE_ITEM_WIDTH = 160;
    private static final int MAX_TITLE_ITEM_WIDTH = 512;
    // Left plus right padding around a title measured at text size 40.
    private static final int TITLE_PADDING = 112;
    private static final int BUBBLE_WIDTH = 304;
    private static final int BUBBLE_HEIGHT = 72;
    private static final int MARK_SIZE = 32;

    ImageComponent backgroundView;
    MarqueeTextDrawable titleView;
    ImageComponent coverView;
    ImageComponent iconView;
    MarqueeTextDrawable nameView;
    ImageComponent markView;
    AnimatedDrawableView focusAnimation;
    ColorDrawableView containerView;

    private int itemWidth = 160;
    private int itemHeight = 101;
    private int coverWidth;
    private int coverHeight;
    private boolean nameVisible = false;
    private boolean inScrollList = false;
    private boolean focusedState = false;
    private View anchorView;

    /**
     * Width of a cell that sizes to its title (item types 2 and 5): the title measured at size 40
     * plus its padding, kept between the normal cell width and the wide cell width.
     */
    public static int calcTitleWidth(String text) {
        int width = TextMeasureUtils.measureDesignWidth(40, text) + TITLE_PADDING;
        return Math.max(MIN_TITLE_ITEM_WIDTH, Math.min(MAX_TITLE_ITEM_WIDTH, width));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, titleView, coverView, markView, focusAnimation, containerView, iconView, nameView);

        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMarqueeRepeat(-1);

        nameView.setTextSizeDesign(30.0F);
        nameView.setMaxLines(1);
        nameView.setMaxWidthDesign(BUBBLE_WIDTH - 32);
        nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameView.setMarqueeRepeat(-1);
        nameView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));

        containerView.setColor(0xFF333333);
        containerView.setCornerRadius(BUBBLE_HEIGHT / 2.0F);
        iconView.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_tag));

        markView.setDrawable(DrawableGetter.getDrawable(R.drawable.markIcon));
        markView.setVisible(false);

        focusAnimation.setDrawable(DrawableGetter.getDrawable(R.drawable.animation_list_anim_playing_selected));
        focusAnimation.setAutoStart(true);
        focusAnimation.setVisible(false);

        updateNameVisibility();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        final int w = itemWidth;
        final int h = itemHeight;
        layoutSize.set(w, h);

        backgroundView.setVisibleBounds(-20, -20, w + 20, h + 20);

        // The title is centred in the cell.
        int tw = titleView.getWidthDesign();
        int th = titleView.getHeightDesign();
        titleView.setVisibleBounds((w - tw) / 2, (h - th) / 2, (w + tw) / 2, (h + th) / 2);

        // The tag picture sits in the top-right corner, the free/paid mark in the top-left one and
        // the playing animation in the bottom-right one.
        coverView.setVisibleBounds(w - coverWidth, 0, w, coverHeight);
        markView.setVisibleBounds(0, 0, MARK_SIZE, MARK_SIZE);
        focusAnimation.setVisibleBounds(w - MARK_SIZE, h - MARK_SIZE, w, h);

        layoutBubble(w);
    }

    /**
     * The arrow badge rests on the top edge of the cell, centred, and the pill sits right above
     * it. The pill is centred on the cell unless the cell is in a scrolling list, where it is kept
     * inside the list's padded area, while still covering the cell.
     */
    private void layoutBubble(int w) {
        int badgeW = iconView.getDrawableWidth();
        int badgeH = iconView.getDrawableHeight();
        iconView.setVisibleBounds((w - badgeW) / 2, -badgeH, (w + badgeW) / 2, 0);

        int left = (w - BUBBLE_WIDTH) / 2;
        View list = inScrollList ? findListView() : null;
        if (list != null) {
            View cell = (View) anchorView.getParent();
            int paddingLeft = AutoDesignUtils.px2designpx(list.getPaddingLeft());
            int paddingRight = AutoDesignUtils.px2designpx(list.getPaddingRight());
            int listWidth = AutoDesignUtils.px2designpx(list.getWidth());
            int cellLeft = AutoDesignUtils.px2designpx(cell.getLeft());
            if (cellLeft + left < paddingLeft) {
                left = Math.min(paddingLeft - cellLeft, 0);
            } else if (cellLeft + left + BUBBLE_WIDTH > listWidth - paddingRight) {
                left = Math.max(listWidth - paddingRight - cellLeft, w) - BUBBLE_WIDTH;
            }
        }
        int bottom = -badgeH;
        int top = bottom - BUBBLE_HEIGHT;
        containerView.setVisibleBounds(left, top, left + BUBBLE_WIDTH, bottom);

        int nw = nameView.getWidthDesign();
        int nh = nameView.getHeightDesign();
        int centerX = left + BUBBLE_WIDTH / 2;
        int centerY = top + BUBBLE_HEIGHT / 2;
        nameView.setVisibleBounds(centerX - nw / 2, centerY - nh / 2, centerX + nw / 2, centerY + nh / 2);
    }

    /**
     * The list is the parent of the cell that holds the anchor view; null while detached.
     */
    private View findListView() {
        if (anchorView == null) {
            return null;
        }
        ViewParent cell = anchorView.getParent();
        if (!(cell instanceof View)) {
            return null;
        }
        ViewParent list = cell.getParent();
        return list instanceof View ? (View) list : null;
    }

    private void updateNameVisibility() {
        boolean visible = nameVisible && focusedState && nameView.hasText();
        nameView.setVisible(visible);
        containerView.setVisible(visible);
        iconView.setVisible(visible);
    }

    public int getItemWidth() {
        return AutoDesignUtils.designpx2px(itemWidth);
    }

    public int getItemHeight() {
        return AutoDesignUtils.designpx2px(itemHeight);
    }

    public void setItemSize(int width, int height) {
        if (itemWidth != width || itemHeight != height) {
            itemWidth = width;
            itemHeight = height;
            requestLayout();
        }
    }

    public void setTitleTextSize(float size) {
        titleView.setTextSizeDesign(size);
        requestLayout();
    }

    public void setTitleMaxWidth(int width) {
        titleView.setMaxWidthDesign(width);
        requestLayout();
    }

    public void setTitle(String text) {
        titleView.setTextIfChanged(text);
        requestLayout();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleEllipsize(TextUtils.TruncateAt ellipsize) {
        titleView.setEllipsize(ellipsize);
    }

    public void setName(String text) {
        nameView.setTextIfChanged(text);
        updateNameVisibility();
        requestLayout();
    }

    public void setNameVisible(boolean visible) {
        nameVisible = visible;
        updateNameVisibility();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundView.setDrawable(drawable);
    }

    public void setCoverDrawable(Drawable drawable) {
        coverView.setDrawable(drawable);
    }

    public void setCoverBounds(int width, int height) {
        coverWidth = width;
        coverHeight = height;
        requestLayout();
    }

    public ImageComponent getCoverView() {
        return coverView;
    }

    public void setMarkVisible(boolean visible) {
        markView.setVisible(visible);
    }

    public void setFocusAnimationVisible(boolean visible) {
        focusAnimation.setVisible(visible);
    }

    public void setInScrollList(boolean inScrollList) {
        if (this.inScrollList != inScrollList) {
            this.inScrollList = inScrollList;
            requestLayout();
        }
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * The bubble position depends on where the cell sits in the list, so it is laid out again
     * whenever the cell gains focus.
     */
    public void setFocusedState(boolean focused) {
        focusedState = focused;
        updateNameVisibility();
        requestLayout();
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }
}
