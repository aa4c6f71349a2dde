/*
 * Draws a card with a single-line title centered in it and a red dot centered on its top-right
 * corner; the dot stays hidden until setRedDotVisible(true). initViews sets the drawables and text
 * style once. onLayout recomputes every rect from the card size and the measured text, which is
 * why setTitle requests a layout. focusView and backgroundView share one rect, 20 larger than the
 * card on each side, and are registered as the focused and unfocused elements.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.util.DrawableGetter;

/**
 * Title centered in the card, red dot at the top-right corner
 */
public class LogoTextRectW260H96Component extends AbstractLogoTextComponent {

    DrawableNode backgroundView;
    DrawableNode focusView;

    TextNode titleView;
    DrawableNode redDotView;

    @Override
    public void initViews() {
        super.initViews();
        addElement(backgroundView, focusView, titleView, redDotView);
        // 焦点遮罩 放在上层
        setFocusedElement(focusView);

        setUnFocusElement(backgroundView);

        // background
        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        focusView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
        redDotView.setDrawable(DrawableGetter.getDrawable(R.drawable.red_dot_icon));
        // 默认不显示
        redDotView.setVisible(false);
        titleView.setTextSize(36.0f);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMaxLines(1);
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize margins) {
        super.onLayout(l, t, changed, margins);
        int w = getWidth();
        int h = getHeight();

        int x = 0 - 20;
        int y = 0 - 20;
        // Both frames run from (-20,-20) to (w+20,h+20), so with w=260 and h=96 they span
        // (-20,-20,280,116).
        backgroundView.setDesignRect(x, y, w + 20, h + 20);
        focusView.setDesignRect(x, y, w + 20, h + 20);

        int redDotWidth = redDotView.getDrawableWidth(), redDotHeight = redDotView.getDrawableHeight();

        // The rect is the dot's own size centered on the corner (w,0); a 20x20 dot on a 260-wide
        // card gets (250,-10,270,10).
        redDotView.setDesignRect(w - redDotWidth / 2 , 0 - redDotHeight / 2,
                w + redDotWidth / 2, redDotHeight / 2);

        // title
        int titleW = titleView.getTextWidth(), titleH = titleView.getTextHeight();
        int titleX = (w - titleW) / 2;
        // A title wider than the card would start at a negative x. Clamping the start to 20 and
        // ending at w - titleX keeps a 20 margin on both sides: titleW=300 and w=260 give -20,
        // clamped to 20, so the rect spans 20..240.
        if (titleX < 20) {
            titleX = 20;
        }

        int titleY = (h - titleH) / 2;
        titleView.setDesignRect(titleX, titleY, w - titleX, h - titleY);

    }

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleView.setText(title);
        requestLayout();
    }

    public void setTitleColor(ColorStateList color) {
        titleView.setTextColors(color);
    }

    public void setRightDrawable(Drawable drawable) {

    }

    public void setLeftDrawable(Drawable drawable) {

    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        focusView.setDrawable(drawable);
    }

    public void setRedDotVisible(boolean visible) {
        // Visibility changes and a layout is requested only on a real change; repeated calls with
        // the same value do nothing.
        if (redDotView.isVisible() != visible) {
            redDotView.setVisible(visible);
            requestLayout();
        }
    }
}
