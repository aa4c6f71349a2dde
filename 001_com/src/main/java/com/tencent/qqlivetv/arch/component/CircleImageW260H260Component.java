/*
 * Lays out a square image with a background and a focus ring, one badge centred on the image's
 * bottom edge, another at the top right corner, and text rows below. The ring, button, subtitle,
 * footer and end icon are registered as focused elements, and the title, caption and title icon as
 * unfocused ones. applyLayoutSize does all placement: it uses the width as the square side and the
 * full height to pin the caption and footer to the bottom. As a SizeProvider it reports the square
 * side for both width and height.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.SizeProvider;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import app.shapes.RoundCornerDrawable;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractCircleImageComponent;

public class CircleImageW260H260Component extends AbstractCircleImageComponent implements SizeProvider {
    DrawableCanvas background;
    DrawableCanvas image;
    DrawableCanvas bottomBadge;
    DrawableCanvas focusRing;
    DrawableCanvas cornerBadge;
    TextCanvas title;
    TextCanvas subtitle;
    TextCanvas caption;
    TextCanvas footer;
    DrawableCanvas titleIcon;
    DrawableCanvas endIcon;
    DrawableCanvas button;

    private RoundCornerDrawable backgroundDrawable = new RoundCornerDrawable(1);

    /**
     * Vertical offsets: the end icon's top sits endIconOffset units above the image bottom, and
     * the title icon's top sits titleIconOffset units below it.
     */
    private int endIconOffset = 10;
    private int titleIconOffset = 25;

    @Override
    public void initViews() {
        super.initViews();

        addElement(background, image, bottomBadge, title, caption, titleIcon, focusRing, button, subtitle, footer, endIcon, cornerBadge);
        setFocusedElements(focusRing, button, subtitle, footer, endIcon);
        setUnfocusedElements(title, caption, titleIcon);

        background.setDrawable(backgroundDrawable);
        button.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_white));

        title.setTextSize(36.0f);
        title.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(1);

        subtitle.setTextSize(36.0f);
        subtitle.setMarqueeRepeatLimit(-1);
        subtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitle.setMaxLines(1);

        caption.setTextSize(32.0f);
        caption.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        caption.setEllipsize(TextUtils.TruncateAt.END);
        caption.setMaxLines(1);

        footer.setTextSize(32.0f);
        footer.setEllipsize(TextUtils.TruncateAt.END);
        footer.setMaxLines(1);
    }

    @Override
    protected void applyLayoutSize(int width, int height, boolean focused, ComponentLayout.LayoutSize uiAction) {
        super.applyLayoutSize(width, height, focused, uiAction);

        int smallerSize = getWidth();
        // Full height, used to pin the caption and footer rows to the bottom of the component.
        int all = getHeight();

        if (focused) {
            background.setDesignRect(0, 0, smallerSize, smallerSize);
            image.setDesignRect(0, 0, smallerSize, smallerSize);
            // Ring reaches 37 units past the image on each side.
            focusRing.setDesignRect(-37, -37, smallerSize + 37, smallerSize + 37);
        }

        if (bottomBadge.hasDrawable()) {
            int badgeWidth = bottomBadge.getDrawableWidth();
            int badgeHeight = bottomBadge.getDrawableHeight();
            // Bottom badge is centred horizontally with its bottom on the image rect's bottom, so
            // it reads the image rect; with side 260, a 100 by 30 badge spans x 80 to 180 and y
            // 230 to 260.
            int padding = (smallerSize - badgeWidth) / 2;
            int top = image.getDesignRect().bottom - badgeHeight;
            bottomBadge.setDesignRect(padding, top, smallerSize - padding, image.getDesignRect().bottom);
        }
        if (cornerBadge.hasDrawable()) {
            int badgeWidth = cornerBadge.getDrawableWidth();
            int badgeHeight = cornerBadge.getDrawableHeight();
            // Corner badge reaches 20 units past the right edge and sits 10 units below the top;
            // with side 260, a 60 by 40 badge spans x 220 to 280 and y 10 to 50.
            cornerBadge.setDesignRect(smallerSize - badgeWidth + 20, 10, smallerSize + 20, badgeHeight + 10);
        }

        layoutByWidth(smallerSize);
        // Placed after layoutByWidth because the button is built from the subtitle rect, reaching
        // 20 units sideways and 40 units above and below it.
        button.setDesignRect(-20, subtitle.getDesignRect().top - 40, smallerSize + 20, subtitle.getDesignRect().bottom + 40);

        int captionWidth = caption.getTextWidth();
        int captionHeight = caption.getTextHeight();
        int captionLeft = (smallerSize - captionWidth) / 2;
        if (captionLeft < 0) {
            captionLeft = 0;
        }
        caption.setMaxWidth(smallerSize);
        // Caption ends at the bottom of the full height, and the footer uses the same horizontal
        // span but ends 16 units higher.
        caption.setDesignRect(captionLeft, all - captionHeight, smallerSize - captionLeft, all);
        footer.setDesignRect(captionLeft, all - captionHeight - 16, smallerSize - captionLeft, all - 16);
    }

    private void layoutByWidth(int smallerSize) {
        // A zero width means there is no size yet, so nothing is placed.
        if (smallerSize == 0) {
            return;
        }
        int titleWidth = title.getTextWidth();
        int titleHeight = title.getTextHeight();

        // Centring example: with side 260, a 120-wide title gives titleLeft 70; with a title icon
        // the combined width is 162, so titleLeft becomes 49.
        int titleLeft = (smallerSize - titleWidth) / 2;
        if (titleIcon.hasDrawable()) {
            // Leave room for the icon beside the title
            titleWidth += 42;
            titleLeft = (smallerSize - titleWidth) / 2;
        }
        // A negative left from an overly wide title is clamped to 0.
        if (titleLeft < 0) {
            titleLeft = 0;
        }

        if (titleIcon.hasDrawable()) {
            title.setMaxWidth(smallerSize - 42);
            title.setDesignRect(titleLeft, smallerSize + 20, smallerSize - titleLeft - 42, smallerSize + titleHeight + 20);
            // Icon is a 32-unit square to the right of the title with a 10-unit gap, placed by
            // titleIconOffset below the image rather than aligned to the title row.
            titleIcon.setDesignRect(smallerSize - titleLeft - 32, smallerSize + titleIconOffset, smallerSize - titleLeft, smallerSize + 32 + titleIconOffset);
        } else {
            title.setMaxWidth(smallerSize);
            title.setDesignRect(titleLeft, smallerSize + 20, smallerSize - titleLeft, smallerSize + titleHeight + 20);
        }

        if (endIcon.hasDrawable()) {
            int buttonLeft = titleLeft;
            int buttonRight = smallerSize - buttonLeft;
            // With an end icon, the subtitle row stays at least 18 units inside each edge and
            // starts 15 units above the image bottom, and the 32-wide icon takes its right end
            // after a 10-unit gap.
            buttonLeft = buttonLeft >= 18 ? buttonLeft : 18;
            buttonRight = buttonRight <= smallerSize - 18 ? buttonRight : smallerSize - 18;
            subtitle.setDesignRect(buttonLeft, smallerSize - 15, buttonRight - 42, titleHeight + smallerSize - 15);
            endIcon.setDesignRect(buttonRight - 32, smallerSize - endIconOffset, buttonRight, smallerSize - endIconOffset + 32);
        } else {
            int buttonLeft = titleLeft;
            int buttonRight = smallerSize - buttonLeft;
            // Without an end icon the inset grows to 34, so with titleLeft 0 and side 260 the
            // subtitle spans x 34 to 226.
            buttonLeft = buttonLeft >= 34 ? buttonLeft : 34;
            buttonRight = buttonRight <= smallerSize - 34 ? buttonRight : smallerSize - 34;

            subtitle.setDesignRect(buttonLeft, smallerSize - 15,buttonRight, titleHeight + smallerSize - 15);
        }
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    public void setSubtitleColor(int color) {
        subtitle.setTextColor(color);
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        focusRing.setDrawable(drawable);
    }

    public void setButtonDrawable(Drawable drawable) {
        button.setDrawable(drawable);
    }

    @Override
    public int getViewWidth() {
        return getWidth();
    }

    @Override
    public int getViewHeight() {
        // Height also returns the width, which matches the square image rather than the full
        // component with its text rows.
        return getWidth();
    }

    public void setFooterColor(int color) {
        footer.setTextColor(color);
    }

    public int getLineCount() {
        // Fixed at 3, whichever text rows are set.
        return 3;
    }
}
