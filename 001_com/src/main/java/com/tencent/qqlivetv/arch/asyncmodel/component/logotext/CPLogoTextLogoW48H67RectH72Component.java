/*
 * Builds a 72-high, text-sized button from stacked canvases: gray and normal backgrounds, left and
 * right icons, a subtitle and a title text that always show the same string, a rounded mask and a
 * red dot. initView adds the elements and styles them once, and registers gray background, left
 * icon and subtitle through setUnFocusElement and normal background, right icon and title through
 * setGraphShadow. setText fills both texts and requests layout, and updateLayout then sizes the
 * attached container and every canvas from the subtitle's text width.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPLogoTextLogoW48H67RectH72Component extends AbstractLogoTextComponent {
    com.lanvenex.video.hive.canvas.ImageCanvas grayBackground;
    com.lanvenex.video.hive.canvas.ImageCanvas normalBackground;
    com.lanvenex.video.hive.canvas.TextCanvas subtitleText;
    com.lanvenex.video.hive.canvas.TextCanvas titleText;
    com.lanvenex.video.hive.canvas.ImageCanvas redDot;
    com.lanvenex.video.ui.canvas.MaskCanvas maskView;
    com.lanvenex.video.hive.canvas.ImageCanvas leftIcon;
    com.lanvenex.video.hive.canvas.ImageCanvas rightIcon;

    private com.lanvenex.video.hive.base.container.ComponentContainer container;

    public void initView() {
        addElement(grayBackground, normalBackground, leftIcon, rightIcon, subtitleText, titleText, maskView, redDot);
        setGraphShadow(normalBackground, rightIcon, titleText);

        setUnFocusElement(grayBackground, leftIcon, subtitleText);
        grayBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_gray));
        normalBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_normal));
        redDot.setDrawable(DrawableGetter.getDrawable(R.drawable.red_dot_icon));
        redDot.setVisible(false);
        titleText.setTextSize(28.0F);
        titleText.setTextColor(DrawableGetter.getColor(R.color.color_main_text_focused));
        titleText.setMarqueeRepeatLimit(-1);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setMaxLines(1);
        titleText.setMaxWidth(230);
        subtitleText.setTextSize(28.0F);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.color_main_text_normal));
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);
        subtitleText.setMaxWidth(230);
        maskView.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        maskView.setRoundType(RoundType.ALL);
    }

    /**
     * Keeps the container so updateLayout can resize it; until this runs the field is null and
     * updateLayout skips the resize.
     */
    protected void attachContainer(int index, int totalCount, boolean isSmallWindow, com.lanvenex.video.hive.base.container.ComponentContainer container) {
        this.container = container;
        super.attachContainer(index, totalCount, isSmallWindow, container);

    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        // Text starts after a 24 left margin plus a 60 icon area. Width is that plus text width
        // plus 24, floored at 168: a 50-wide text gives 158, raised to 168; a 100-wide text gives
        // 208.
        int textX = 24 + 60;
        int layoutWidth = textX + subtitleText.getTextWidth() + 24;
        if (layoutWidth < 168) {
            layoutWidth = 168;
        }
        int layoutHeight = 72;
        if(container != null) {
            container.setSize(layoutWidth, layoutHeight);
        }

        rightIcon.setDesignRect(24,-9, 72,58);
        leftIcon.setDesignRect(24,-9, 72,58);
        // Backgrounds reach 20 beyond the button on every side, so a 168-wide button gets a 208 by
        // 112 background rect from -20 to 188 and -20 to 92.
        grayBackground.setDesignRect(-20,-20, layoutWidth + 20, layoutHeight + 20);
        normalBackground.setDesignRect(-20,-20, layoutWidth + 20, layoutHeight + 20);
        maskView.setDesignRect(0, 0, layoutWidth, layoutHeight);

        // red dot is centred on the top-right corner
        int redDotW = redDot.getWidth(), redDotH = (int) redDot.getHeight();
        redDot.setDesignRect(layoutWidth - redDotW / 2, -redDotH / 2, layoutWidth + redDotW / 2, redDotH / 2);

        // Centres the text vertically: a 36-high text gives y = 18 and a rect from 18 to 54.
        int y = (int)( (layoutHeight - subtitleText.getTextHeight()) / 2);
        subtitleText.setDesignRect(60 + 24, y, 60 + 24 + subtitleText.getTextWidth() , layoutHeight - y);
        // The title reuses the subtitle's width and position, so both texts cover the same rect.
        titleText.setDesignRect(60 + 24, y, 60 + 24 + subtitleText.getTextWidth() , layoutHeight - y);
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    public void setText(CharSequence text) {
        setContentDescription(text);
        subtitleText.setText(text);
        titleText.setText(text);
        // Layout must rerun because the button width depends on the new text's width.
        requestLayout();
    }

    public void setTextColor(ColorStateList colors) {
        subtitleText.setTextColors(colors);
        titleText.setTextColors(colors);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        normalBackground.setDrawable(drawable);
    }

    public void setRedDotVisible(boolean visible) {
        // Invalidates only when visibility actually changes, avoiding redundant redraws.
        if (redDot.isVisible() != visible) {
            redDot.setVisible(visible);
            invalidate();
        }
    }

    public void setLeftDrawable(Drawable drawable) {
        leftIcon.setDrawable(drawable);
    }

    public com.lanvenex.video.hive.canvas.ImageCanvas getLeftIcon() {
        return leftIcon;
    }

    public void setRightDrawable(Drawable drawable) {
        rightIcon.setDrawable(drawable);
    }

    public com.lanvenex.video.hive.canvas.ImageCanvas getRightIcon() {
        return rightIcon;
    }
}
