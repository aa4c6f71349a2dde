/*
 * Lays out a square image with a background behind it and a focus ring around it, a badge near the
 * top right, and text below it. The ring, button, subtitle and end icon are registered as focused
 * elements, and the title, caption and icon as unfocused ones. The title, with an optional icon
 * after it, and a caption sit under the image; the button holds the subtitle and an optional end
 * icon over the image's lower edge. applyLayoutSize does all placement: it uses the component
 * width as the square side and centres the texts by their measured widths.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import app.shapes.RoundCornerDrawable;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractCircleImageComponent;

public class CircleImageW186H186Component extends AbstractCircleImageComponent {
    DrawableCanvas background;
    DrawableCanvas image;
    DrawableCanvas badge;
    DrawableCanvas focusRing;
    TextCanvas title;
    DrawableCanvas icon;
    DrawableCanvas endIcon;
    TextCanvas subtitle;
    DrawableCanvas button;
    TextCanvas caption;

    private RoundCornerDrawable backgroundDrawable = new RoundCornerDrawable(1);

    @Override
    public void initViews() {
        super.initViews();

        addElement(background, image, focusRing, badge, title, icon, button, subtitle, endIcon, caption);
        setFocusedElements(focusRing, button, subtitle, endIcon);
        setUnfocusedElements(title, caption, icon);

        background.setDrawable(backgroundDrawable);
        button.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_white));

        title.setTextSize(28.0f);
        title.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(1);

        subtitle.setTextSize(28.0f);
        subtitle.setMarqueeRepeatLimit(-1);
        subtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitle.setMaxLines(1);
        subtitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));

        caption.setTextSize(22.0f);
        caption.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        caption.setEllipsize(TextUtils.TruncateAt.END);
        caption.setMaxLines(1);
    }

    @Override
    protected void applyLayoutSize(int width, int height, boolean focused, ComponentLayout.LayoutSize uiAction) {
        super.applyLayoutSize(width, height, focused, uiAction);

        // Width serves as the side of the square; the text rows are placed below it, so height is
        // not read here.
        int smallerSize = getWidth();
        if (focused) {
            background.setDesignRect(0, 0, smallerSize, smallerSize);
            image.setDesignRect(0, 0, smallerSize, smallerSize);
            focusRing.setDesignRect(-24, -24, smallerSize + 24, smallerSize + 24);
        }

        if (badge.hasDrawable()) {
            int badgeWidth = badge.getDrawableWidth();
            int badgeHeight = badge.getDrawableHeight();
            // Badge keeps its drawable's own size, with its left edge fixed at x=125; a 40 by 30
            // badge spans x 125 to 165 and y 0 to 30.
            badge.setDesignRect(125, 0, 125 + badgeWidth, badgeHeight);
        }

        layoutByWidth(smallerSize);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    private void layoutByWidth(int smallerSize) {
        // A zero width means there is no size yet, so nothing is placed.
        if (smallerSize == 0) {
            return;
        }
        int titleWidth = title.getTextWidth();
        int titleHeight = title.getTextHeight();

        // Centres the title: with side 186 and a 100-wide title, titleLeft is 43; with an icon the
        // combined width is 142, so titleLeft becomes 22.
        int titleLeft = (smallerSize - titleWidth) / 2;
        if (icon.hasDrawable()) {
            // Leave room for the icon beside the title
            titleWidth += 42;
            titleLeft = (smallerSize - titleWidth) / 2;
        }
        // A title wider than the square would give a negative left, so it is clamped to 0 and the
        // max width limits the text.
        if (titleLeft < 0) {
            titleLeft = 0;
        }

        int captionWidth = caption.getTextWidth();
        int captionHeight = caption.getTextHeight();
        int captionLeft = (smallerSize - captionWidth) / 2;
        if (captionLeft < 0) {
            captionLeft = 0;
        }

        if (icon.hasDrawable()) {
            title.setMaxWidth(smallerSize - 42);
            // Title right edge stops 42 units short of its mirrored position, and the 32-wide icon
            // fills the last 32 of those units, which leaves a 10-unit gap; the row starts 18
            // units below the image.
            title.setDesignRect(titleLeft, smallerSize + 18, smallerSize - titleLeft - 42, smallerSize + titleHeight + 18);
            icon.setDesignRect(smallerSize - titleLeft - 32, smallerSize + 18, smallerSize - titleLeft, smallerSize + titleHeight + 18);
        } else {
            title.setMaxWidth(smallerSize);
            title.setDesignRect(titleLeft, smallerSize + 18, smallerSize - titleLeft, smallerSize + titleHeight + 18);

            // Caption gets its own row 8 units below the title, and only in this branch without an
            // icon.
            caption.setMaxWidth(smallerSize);
            caption.setDesignRect(captionLeft, smallerSize + 18 + titleHeight + 8, smallerSize - captionLeft, smallerSize + 18 + titleHeight + 8 + captionHeight);
        }

        // Button row mirrors the title's horizontal span but stays at least 18 units inside each
        // edge: with side 186, a titleLeft of 43 gives 43 to 143, and a titleLeft of 0 gives 18 to
        // 168.
        int buttonLeft = titleLeft;
        int buttonRight = smallerSize - buttonLeft;
        buttonLeft = buttonLeft >= 18 ? buttonLeft : 18;
        buttonRight = buttonRight <= smallerSize - 18 ? buttonRight : smallerSize - 18;
        if (endIcon.hasDrawable()) {
            // Subtitle row starts 5 units above the image bottom and uses the title's height; an
            // end icon takes the right 32 units after a 10-unit gap.
            subtitle.setDesignRect(buttonLeft, smallerSize - 5, buttonRight - 42, titleHeight + smallerSize - 5);
            endIcon.setDesignRect(buttonRight - 32, smallerSize - 5, buttonRight, titleHeight + smallerSize - 5);
        } else {
            subtitle.setDesignRect(buttonLeft, smallerSize - 5, buttonRight, titleHeight + smallerSize - 5);
        }

        // Button reaches 16 units past each side and 30 units above and below the subtitle, so it
        // must be placed after the subtitle rect is set.
        button.setDesignRect(-16, subtitle.getDesignRect().top - 30, smallerSize + 16, subtitle.getDesignRect().bottom + 30);
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        // Replaces the ring drawable without requesting a layout.
        focusRing.setDrawable(drawable);
    }

    public void setSubtitleColor(int color) {

    }

    public void setButtonDrawable(Drawable drawable) {
    }

    public void setFooterColor(int color) {
    }
}
