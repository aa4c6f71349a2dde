/*
 * A search result tile with a square image area (width × width), a title below it with an optional
 * badge icon, and a label strip that overlaps the lower edge of the image. In the focused state
 * the shadow, the label strip, a marquee subtitle and an extra icon are shown; in the unfocused
 * state the title and badge are shown. setTitle puts the same text in both title and subtitle.
 * Every layout pass clamps the text widths, centers each line together with the icon space, and
 * hangs each icon 4 units to the right of its text.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import app.shapes.RoundCornerDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class CircleImageSearchComponent extends TVBaseComponent {

    DrawableNode backgroundImage;
    DrawableNode coverImage;
    DrawableNode badgeIcon;
    DrawableNode focusShadow;
    DrawableNode labelBackground;
    DrawableNode extraIcon;
    TextNode titleText;
    TextNode subtitleText;

    /**
     * Both badgeIcon and extraIcon are laid out as squares of this size.
     */
    private static final int ICON_SIZE = 32;
    private static final int LABEL_HEIGHT = 56;

    /**
     * Each instance has its own background drawable, installed on backgroundImage in onCreate.
     */
    private RoundCornerDrawable backgroundDrawable = new RoundCornerDrawable(1);

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, new Element[]{coverImage, focusShadow, labelBackground, titleText, subtitleText,
                extraIcon, badgeIcon});
        setFocusedElement(focusShadow, labelBackground, subtitleText, extraIcon);
        setUnFocusElement(titleText,badgeIcon);

        backgroundImage.setDrawable(backgroundDrawable);
        labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_cp_btn_label_round));

        titleText.setTextSize(32.0F);
        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_E05720));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);

        subtitleText.setTextSize(32.0F);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.color_black));
        subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleText.setMarqueeRepeatLimit(-1);
        subtitleText.setMaxLines(1);
    }

    @Override
    protected void onLayout(int left, int top, boolean changed, ComponentLayout.LayoutSize visitor) {
        super.onLayout(left, top, changed, visitor);

        final int width = getDesignWidth();
        final int height = getDesignHeight();

        if (changed) {
            // Image rects use width for both sides, so the tile's extra height is left for the
            // text below.
            backgroundImage.setDesignRect(0, 0, width, width);
            coverImage.setDesignRect(0, 0, width, width);
            focusShadow.setDesignRect(-1 * 24, -1 * 24, width + 24, width + 24);
        }

        int titleHeight = titleText.getTextHeight();

        int extraSize = 0;
        // Space for the badge is reserved only while it is visible, and the same extraSize is used
        // when centering both the title and the subtitle.
        boolean hasBadgeIcon = badgeIcon.isVisible();
        if (hasBadgeIcon) {
            extraSize += ICON_SIZE;
        }

        // Widths are read after the max width is set and then clamped again, so a line is never
        // laid out wider than 160 (title) or 128 (subtitle).
        titleText.setMaxWidth(160);
        subtitleText.setMaxWidth(128);
        int titleWidth = titleText.getTextWidth();
        int subtitleWidth = subtitleText.getTextWidth();
        if (titleWidth > 160) titleWidth = 160;
        if (subtitleWidth > 128) subtitleWidth = 128;

        // Example: width 200, title 100, badge visible gives textLeft = (200-100-32)/2 - 8 = 26,
        // so the title spans 26 to 126 starting at y 224, and the badge spans 130 to 162. Negative
        // results are clamped to 0.
        int padding = 8;
        int textLeft = (width - titleWidth - extraSize) / 2 - padding;
        int subtitleLeft = (width - subtitleWidth - extraSize) / 2 - padding;
        if (textLeft < 0) textLeft = 0;
        if (subtitleLeft < 0) subtitleLeft = 0;

        titleText.setDesignRect(textLeft, width + 24, textLeft + titleWidth, width + 24 + titleHeight);
        badgeIcon.setDesignRect(titleText.getDesignRect().right + 4, titleText.getDesignRect().top,
                titleText.getDesignRect().right + 4 + ICON_SIZE, titleText.getDesignRect().top + ICON_SIZE);

        // The strip starts 24 above the image's bottom edge and is 56 tall, so it overlaps the
        // image.
        labelBackground.setDesignRect(0, width - 24, width, width - 24 + LABEL_HEIGHT);

        // The subtitle starts 12 inside the strip and takes its height from the title line.
        subtitleText.setDesignRect(subtitleLeft, labelBackground.getDesignRect().top + 12,subtitleLeft + subtitleWidth,
                labelBackground.getDesignRect().top + 12 + titleHeight);
        extraIcon.setDesignRect(subtitleText.getDesignRect().right + 4, subtitleText.getDesignRect().top,
                subtitleText.getDesignRect().right + 4 + ICON_SIZE, subtitleText.getDesignRect().top + ICON_SIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setTitle(CharSequence title) {
        // The same text goes into both lines; the focused state shows it inside the label strip.
        setContentDescription(title);
        titleText.setText(title);
        subtitleText.setText(title);
        invalidate();
    }

    public DrawableNode getCoverImage() { return coverImage; }
    public DrawableNode getExtraIcon() { return extraIcon;}
    public void setExtraIcon(Drawable extraIcon) {
        this.extraIcon.setDrawable(extraIcon);
        invalidate();
    }

    public DrawableNode getBadgeIcon() { return badgeIcon;}
    public void setBadgeIcon(Drawable badgeIcon) {
        this.badgeIcon.setDrawable(badgeIcon);
        invalidate();
    }

    /**
     * Replaces the default strip drawable set in onCreate.
     */
    public void setLabelBackground(Drawable drawable) {
        labelBackground.setDrawable(drawable);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }
}
