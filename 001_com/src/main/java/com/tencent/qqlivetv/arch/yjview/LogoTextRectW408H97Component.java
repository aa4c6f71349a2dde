/*
 * Draws a two-state card with a left set (icon and 32-size title) and a right set (icon and
 * 36-size title). The left set and the background form the unfocused group, and the right set and
 * focusView form the focused group. Each side has a normal and a selected icon node; mSelected
 * decides which node the drawable setters and getters touch, and setSelected switches visibility
 * between the selected icons and the titles. onLayout derives each title's start and end from
 * whether the normal icons and the right-hand image hold drawables, so the setters that change
 * those call requestLayout.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.ImageNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 左边 右边 文字
 */
public class LogoTextRectW408H97Component extends AbstractLogoTextComponent {

    DrawableNode backgroundView;
    DrawableNode focusView;

    DrawableNode selectedLeftView;
    DrawableNode selectedRightView;

    DrawableNode normalLeftView;
    DrawableNode normalRightView;

    TextNode leftTitleView;
    TextNode rightTitleView;

    DrawableNode redDotView;

    ImageNode imageView;

    private boolean mSelected;

    @Override
    public void initViews() {
        super.initViews();
        addElement(backgroundView, focusView, normalLeftView, selectedLeftView,
                normalRightView, selectedRightView, leftTitleView, rightTitleView, imageView, redDotView);
        // 焦点遮罩 放在上层
        setFocusedElement(focusView, normalRightView, selectedRightView, rightTitleView);
        setUnFocusElement(backgroundView, selectedLeftView, normalLeftView, leftTitleView);

        // background
        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        redDotView.setDrawable(DrawableGetter.getDrawable(R.drawable.red_dot_icon));
        // 默认不显示
        redDotView.setVisible(false);
        normalLeftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        normalRightView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        leftTitleView.setTextSize(32.0f);
        leftTitleView.setMarqueeRepeatLimit(-1);
        leftTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        leftTitleView.setMaxLines(1);

        rightTitleView.setTextSize(36.0f);
        rightTitleView.setMarqueeRepeatLimit(-1);
        rightTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        rightTitleView.setMaxLines(1);

        imageView.setVisible(false);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize margins) {
        super.onLayout(l, t, changed, margins);
        int w = getWidth();
        int h = getHeight();

        int x = 0 - 20;
        int y = 0 - 20;
        backgroundView.setDesignRect(x, y, w + 20, h + 20);
        focusView.setDesignRect(x, y, w + 20, h + 20);

        // Selected icons fill the whole card, while the normal icons get a 40x40 slot.
        selectedLeftView.setDesignRect(0,0, w, h);
        selectedRightView.setDesignRect(0,0, w, h);

        int redDotWidth = redDotView.getDrawableWidth(), redDotHeight = redDotView.getDrawableHeight();

        redDotView.setDesignRect(w - redDotWidth / 2 , 0 - redDotHeight / 2,
                w + redDotWidth / 2, redDotHeight / 2);

        // Normal icons sit at x 30..70, 40 tall and vertically centered; for h=97 that gives
        // (30,28,70,68), with integer division rounding the top down.
        normalLeftView.setDesignRect(30, (h - 40) / 2,   70, (h + 40) / 2);
        normalRightView.setDesignRect(30, (h - 40) / 2,   70, (h + 40) / 2);

        // The image is 34x21 and ends 30 from the right edge; with w=408 and h=97 it gets
        // (344,38,378,59).
        imageView.setDesignRect(w - 30 - 34,
                (h - 21) / 2,
                w - 30 ,
                (h + 21) / 2);

        // title
        int leftTitleH = leftTitleView.getTextHeight();

        int rightTitleH = rightTitleView.getTextHeight();
        int endX = w - 8;
        int leftStartX = 30 ;
        int rightStartX = 30 ;


        // Titles start at 30, or at 80 when the matching normal icon has a drawable (the icon ends
        // at 70). They end at w-8, or at w-72 when the image has a drawable. With w=408 and all
        // drawables present, a title spans 80..336.
        if (normalLeftView.hasDrawable()) {
            leftStartX = leftStartX + 50;
        }

        if (normalRightView.hasDrawable()) {
            rightStartX = rightStartX + 50;
        }

        if (imageView.hasDrawable()) {
            endX = endX - 64;
        }

        leftTitleView.setDesignRect(leftStartX, (h - leftTitleH) / 2, endX,(h + leftTitleH) / 2);
        rightTitleView.setDesignRect(rightStartX, (h - rightTitleH) / 2, endX,(h + rightTitleH) / 2);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        leftTitleView.setText(title);
        rightTitleView.setText(title);
        // Title rects use only text height and the drawable flags, never text width, so a redraw
        // is requested rather than a layout.
        invalidate();
    }

    public void setTitleColor(ColorStateList color) {
        rightTitleView.setTextColors(color);
        leftTitleView.setTextColors(color);
        invalidate();
    }

    public void setSelected(boolean selected) {
        // A layout is requested only when mSelected actually changes; the visibility updates below
        // run on every call.
        if (selected != mSelected) {
            mSelected = selected;
            requestLayout();
        }
        // Deselecting switches the selected icons off; selecting does not switch the normal nodes
        // off, so their visibility is left to the focus and selected groups.
        if (selected) {
            selectedRightView.setVisible(true);
            selectedLeftView.setVisible(true);
            leftTitleView.setVisible(false);
            rightTitleView.setVisible(false);
        } else {
            selectedRightView.setVisible(false);
            selectedLeftView.setVisible(false);
            normalRightView.setVisible(true);
            normalLeftView.setVisible(true);
            leftTitleView.setVisible(true);
            rightTitleView.setVisible(true);
        }
    }

    public DrawableNode getLeftView() {
        return mSelected ? selectedLeftView : normalLeftView;
    }

    public DrawableNode getRightView() {
        return mSelected ? selectedRightView : normalRightView;
    }

    public void setRightDrawable(Drawable drawable) {
        // In selected mode the drawable goes to the selected node and no layout is requested. In
        // normal mode it goes to the normal node, whose presence moves the title start, so a
        // layout is requested.
        if (mSelected) {
            selectedRightView.setDrawable(drawable);
        } else {
            normalRightView.setDrawable(drawable);
            requestLayout();
        }
    }

    public void setLeftDrawable(Drawable drawable) {
        if (mSelected) {
            selectedLeftView.setDrawable(drawable);
        } else {
            normalLeftView.setDrawable(drawable);
            requestLayout();
        }
    }


    public void setImageDrawable(Drawable drawable) {
        // A null drawable hides the image, and the next layout drops the 64 reserved for it from
        // the title end.
        imageView.setVisible(drawable != null);
        imageView.setDrawable(drawable);
        requestLayout();
    }


    @Override
    public void setFocusDrawable(Drawable drawable) {
        focusView.setDrawable(drawable);
    }

    public void setRedDotVisible(boolean visible) {
        // Visibility and layout change only when the value differs from the current one.
        if (redDotView.isVisible() != visible) {
            redDotView.setVisible(visible);
            requestLayout();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
    }
}
