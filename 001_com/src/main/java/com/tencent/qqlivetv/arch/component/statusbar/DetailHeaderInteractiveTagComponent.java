/*
 * Draws a detail-page interactive tag: a background image sized to its content, a one-line title,
 * and left and right tag icons placed at the same bounds after the title. Setters keep each value
 * in a field and push it to its element only when that element is non-null, and onConfigure
 * replays the kept values. The selected flag and focus choose among four backgrounds, and focus
 * also switches the title color and fake bold.
 */
package com.tencent.qqlivetv.arch.component.statusbar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

/**
 * 详情页交互标签
 */
public class DetailHeaderInteractiveTagComponent extends BaseComponent {
    // 标签icon(整个标签)
    ImageComponent backgroundView;

    // 标题
    MarqueeTextDrawable titleView;
    // 左标签icon
    ImageComponent leftTagIcon;

    // 右标签icon
    ImageComponent rightTagIcon;

    private CharSequence titleValue;
    private Drawable leftTagDrawable;
    private Drawable rightTagDrawable;
    private int leftTagWidth;
    private int tagHeight;
    private int defaultTextColor = Color.WHITE;
    private boolean tagSelected = false;


    /**
     * Selected and focused gives tagBgSelectedFocused, selected alone gives tagBgSelected, focused
     * alone gives tagBgFocused, and neither gives tagBgNormal; callers must make sure
     * backgroundView is set.
     */
    private void updateIconDrawable() {
        int drawableId;
        if (tagSelected) {
            drawableId = isFocused() ? R.drawable.tagBgSelectedFocused : R.drawable.tagBgSelected;
        } else {
            drawableId = isFocused() ? R.drawable.tagBgFocused : R.drawable.tagBgNormal;
        }
        backgroundView.setDrawable(DrawableGetter.getDrawable(drawableId));
    }

    /**
     * Focused titles take the focusedTextColor resource with fake bold; unfocused ones return to
     * defaultTextColor without bold.
     */
    private void updateTextColor(boolean focused) {
        if (focused) {
            titleView.setTextColor(DrawableGetter.getColor(ResourceIds.focusedTextColor));
            titleView.setFakeBold(true);
        } else {
            titleView.setTextColor(defaultTextColor);
            titleView.setFakeBold(false);
        }
    }

    @Override
    protected void onFocusChanged(boolean focusing) {
        super.onFocusChanged(focusing);
        updateIconDrawable();
        updateTextColor(focusing);
    }

    @Override
    protected void onLayout(int left, int top, boolean changed, ComponentLayout.LayoutSize outBounds) {
        super.onLayout(left, top, changed, outBounds);

        final int TAG_HEIGHT = 48;
        final int PADDING_HORIZONTAL = 24;
        final int tagIconWidth = leftTagWidth;
        final int margin = 8;
        int curL = PADDING_HORIZONTAL;
        int curR;
        int curT;


        // 标题
        int titleHeight = titleView.getHeightDesign();
        // Example: a title 100 wide and 30 high, with leftTagWidth 40 and tagHeight 32, puts the
        // title at x 24..124, y 9..39 and both icons at x 132..172, y 8..40, and makes the
        // background 196 wide (100 + 48 + 48).
        curT = (TAG_HEIGHT - titleHeight) / 2;
        int titleWidth = titleView.getWidthDesign();
        curR = curL + titleWidth;
        this.titleView.setVisibleBounds(curL, curT, curR, curT + titleHeight);

        // 左icon
        curL = curR + margin;
        curT = (TAG_HEIGHT - tagHeight) / 2;
        curR = curL + tagIconWidth;
        this.leftTagIcon.setVisibleBounds(curL, curT, curR, curT + tagHeight);

        // 右icon
        this.rightTagIcon.setVisibleBounds(curL, curT, curR, curT + tagHeight);

        // A width of 0 or less drops the margin too, leaving the background as the title plus the
        // two paddings.
        int tagIconBoundsWidth = tagIconWidth > 0 ? (tagIconWidth + margin) : 0;
        int bgWidth = titleWidth + tagIconBoundsWidth + 2 * PADDING_HORIZONTAL;

        // ICON BACKGROUND
        backgroundView.setVisibleBounds(0, 0, bgWidth, TAG_HEIGHT);
        outBounds.setSize(bgWidth, TAG_HEIGHT);
    }

    public DrawableTagSetter getRightTagSetter() {
        return rightTagIcon;
    }

    public DrawableTagSetter getLeftTagSetter() {
        return leftTagIcon;
    }

    public void setRightTagDrawable(Drawable drawable) {
        rightTagDrawable = drawable;
        if (this.rightTagIcon != null) {
            this.rightTagIcon.setDrawable(drawable);
            invalidate();
        }
    }

    /**
     * The drawable is kept even while leftTagIcon is null, so onConfigure can apply it later;
     * invalidate runs only when the element exists.
     */
    public void setLeftTagDrawable(Drawable drawable) {
        leftTagDrawable = drawable;
        if (this.leftTagIcon != null) {
            this.leftTagIcon.setDrawable(drawable);
            invalidate();
        }
    }

    /**
     * Equal sizes return without relayout; new sizes are read by the next onLayout.
     */
    public void setTagSize(int leftTagWidth, int tagHeight) {
        if (leftTagWidth == this.leftTagWidth && tagHeight == this.tagHeight) {
            return;
        }
        this.leftTagWidth = leftTagWidth;
        this.tagHeight = tagHeight;
        requestLayout();
    }

    /**
     * While backgroundView is null only the flag changes; the updateIconDrawable call in
     * onConfigure applies it later.
     */
    public void setTagSelected(boolean selected) {
        if (this.tagSelected == selected) {
            return;
        }
        this.tagSelected = selected;
        if (backgroundView != null) {
            updateIconDrawable();
        }
    }

    public void setTitleText(CharSequence text) {
        titleValue = text;
        if (titleView != null) {
            titleView.setTextIfChanged(text);
            requestLayout();
        }
    }

    /**
     * Reapplies the style for the current focus, so a focused title keeps the focus color and the
     * new default shows once focus leaves.
     */
    public void setDefaultTextColor(int color) {
        this.defaultTextColor = color;
        if (titleView != null) {
            updateTextColor(isFocused());
            invalidate();
        }
    }

    @Override
    public void onConfigure() {
        super.onConfigure();
        // Elements are added in this order, with the right icon registered as the focused element
        // and the left icon as the unfocused one.
        addElement(backgroundView, titleView, leftTagIcon, rightTagIcon);
        setFocusedElement(rightTagIcon);
        setUnFocusElement(leftTagIcon);
        titleView.setTextSizeDesign(26.0F);
        titleView.setMaxLines(1);
        titleView.setTextColor(defaultTextColor);
        setTitleText(titleValue);
        setLeftTagDrawable(leftTagDrawable);
        setRightTagDrawable(rightTagDrawable);
        updateIconDrawable();
    }
}
