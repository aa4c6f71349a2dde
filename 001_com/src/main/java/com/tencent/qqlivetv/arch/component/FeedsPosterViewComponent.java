/*
 * Builds a feeds poster card that shows one of two overlay sets over the poster image. The
 * unfocused set (bottomShade, title2, subtitle, badgeText, secondaryText, topGradient, logo,
 * rankText, badgeIcon) is laid out by layoutTopRow from applyUnfocusedStyle. The focused set
 * (posterGradient, bottomGradient, marqueeTitle, infoText, tagText, extraText, topShade,
 * badgeIcon2, rankSubText, extraIcon) is laid out by layoutBottomRow from applyFocusedStyle. Both
 * layouts place a title at y 496–544 and a label row at y 558, with widths measured by one shared
 * Paint. setTitle feeds both titles, and onFocusChange requests a new layout whenever focus
 * actually flips, so the matching set is placed again.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.MaskCanvas;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

/**
 * Feeds 海报布局组件
 */
public class FeedsPosterViewComponent extends PosterComponent {
    ImageCanvas bottomShade;
    TextCanvas title2;
    TextCanvas subtitle;
    TextCanvas badgeText;
    TextCanvas secondaryText;
    ImageCanvas badgeIcon;
    ImageCanvas bottomGradient;
    TextCanvas marqueeTitle;
    TextCanvas infoText;
    TextCanvas tagText;
    TextCanvas extraText;
    ImageCanvas extraIcon;
    ImageCanvas logo;
    TextCanvas rankText;
    ImageCanvas topGradient;
    ImageCanvas badgeIcon2;
    TextCanvas rankSubText;
    ImageCanvas topShade;
    ImageCanvas posterGradient;
    MaskCanvas focusMask2;
    private boolean textVisible = true;
    /**
     * Used only to measure label widths, never to draw; each layout pass sets its size to 28
     * first, so measured widths match the 28‑size row fonts.
     */
    private Paint textPaint = new Paint();
    // 为 true 时不调用父类的 onBind
    public boolean useDefaultLayout = false;

    @Override
    public void onBind() {
        if (!useDefaultLayout) {
            super.onBind();
        }

        // Elements are inserted before the anchors, so these layers draw beneath whatever the
        // parent places at focusMask and adIcon.
        addElementBefore(focusMask, bottomShade, new Element[]{posterGradient, focusMask2});
        addElementBefore(adIcon, title2, new Element[]{badgeIcon, subtitle, badgeText, secondaryText, bottomGradient,
                marqueeTitle, extraIcon, infoText, tagText, extraText, topGradient, logo, rankText, topShade, badgeIcon2,
                rankSubText});
        // These two lists decide which canvases belong to the unfocused state and which to the
        // focused state; a canvas added in onBind but missing from both lists would not follow
        // focus changes.
        setUnFocusElement(new Element[]{bottomShade, title2, subtitle, badgeText, secondaryText, topGradient, logo,
                rankText, badgeIcon});
        setFocusedElement(posterGradient, bottomGradient, marqueeTitle,
                infoText, tagText, extraText, topShade, badgeIcon2, rankSubText, extraIcon);

        // The gradient covers the 852x456 poster area and starts hidden; hasPlayMode hides the
        // poster image while this gradient is visible.
        posterGradient.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_w852h456));
        posterGradient.setDesignRect(0, 0, 852, 456);
        posterGradient.setVisible(false);

        topGradient.setDesignRect(0, 0, 852, 100);
        topGradient.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852));
        topGradient.setVisible(false);

        topShade.setDesignRect(0, 0, 852, 100);
        topShade.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852));
        topShade.setVisible(false);

        bottomGradient.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852_bottom));

        bottomShade.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852_unfocus_bottom));

        // Both bottom layers sit in the band below y 480. The focused gradient extends 4 units
        // past each side and 4 units lower than the unfocused shade.
        bottomShade.setDesignRect(0, 480, 852, 616);
        bottomGradient.setDesignRect(-4, 480, 856, 620);

        // Covers the whole 852x480 image area and starts hidden.
        focusMask2.setDesignRect(0, 0, 852, 480);
        focusMask2.setVisible(false);

        title2.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitle.setColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        badgeText.setColor(DrawableGetter.getColor(R.color.ui_color_orange_100));
        secondaryText.setColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        rankText.setColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        rankSubText.setColor(DrawableGetter.getColor(R.color.ui_color_white_80));

        marqueeTitle.setColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        infoText.setColor(DrawableGetter.getColor(R.color.ui_color_gray_3_100));
        tagText.setColor(DrawableGetter.getColor(R.color.ui_color_orange_100));
        extraText.setColor(DrawableGetter.getColor(R.color.ui_color_gray_3_100));

        rankText.setFontSize(28);
        rankSubText.setFontSize(28);

        title2.setFontSize(36);
        subtitle.setFontSize(28);
        badgeText.setFontSize(28);
        secondaryText.setFontSize(28);

        marqueeTitle.setFontSize(36);
        infoText.setFontSize(28);
        tagText.setFontSize(28);
        extraText.setFontSize(28);

        // The badge and tag labels get an orange rounded background. The secondary and extra
        // labels get a translucent white or gray one, so each label is drawn as a chip sized by
        // the rects computed in the layout methods.
        badgeText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_orange_curve_radius_2));

        tagText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_orange_curve_radius_2));

        secondaryText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_white_10_curve_radius_2));

        extraText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_gray_10_curve_radius_2));

        subtitle.setGravity(Gravity.CENTER);
        badgeText.setGravity(Gravity.CENTER);
        secondaryText.setGravity(Gravity.CENTER);

        infoText.setGravity(Gravity.CENTER);
        tagText.setGravity(Gravity.CENTER);
        extraText.setGravity(Gravity.CENTER);

        title2.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        badgeText.setEllipsize(TextUtils.TruncateAt.END);
        // This 100 limit matches the cap in measureCappedWidth, so the measured width and the
        // drawn width of the badge agree.
        badgeText.setMaxWidth(100);
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);

        marqueeTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setMaxWidth(100);
        extraText.setEllipsize(TextUtils.TruncateAt.END);

        title2.setMaxLines(1);
        subtitle.setMaxLines(1);
        badgeText.setMaxLines(1);
        secondaryText.setMaxLines(1);
        marqueeTitle.setMaxLines(1);
        infoText.setMaxLines(1);
        tagText.setMaxLines(1);
        extraText.setMaxLines(1);

        title2.setFakeBold(true);

        // Only the top corners are rounded, which fits the card's text band running along the
        // bottom edge.
        setRoundTypes(RoundType.TOP, RoundType.TOP);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
    }

    @Override
    protected void applyFocusedStyle(int width, int height, int offset) {
        super.applyFocusedStyle(width, height, offset);
        // The parent's focused styling runs first; then the focused label row is placed for the
        // current width.
        layoutBottomRow(width);
    }

    /**
     * Places the unfocused overlay for a card of the given width and lays out the label row from
     * left to right: badge chip, then secondary chip, then a 22‑wide icon, then the subtitle. Gaps
     * are 16 between items and 6 between icon and text, and each chip is padded by 8. The row's
     * right limit is usedWidth = width − 40; for width 852 that is 812. A branch that leaves the
     * subtitle less than 200 units hides it and returns early.
     */
    public void layoutTopRow(int width) {
        title2.setMaxWidth(width - 80);
        // The title is inset 40 on each side; for width 852 it spans x 40–812 with a max width of
        // 772.
        title2.setDesignRect(40, 496, width - 40, 544);

        logo.setDesignRect(28, 19, 84, 75);
        rankText.setMaxWidth(600);
        rankText.setDesignRect(104, 30, 704, 66);

        textPaint.setTextSize(28);
        int usedWidth = width - 40;
        // With no badge and no secondary text, the icon sits at x 40–62 and the subtitle starts at
        // 68. Example: width 852 gives a max width of 744; a 300‑wide subtitle is placed at
        // 68–376, while one wider than 744 is stretched to 812 and ellipsized.
        if (TextUtils.isEmpty(secondaryText.getText()) && TextUtils.isEmpty(badgeText.getText())) {
            int marginLeft = 68;
            int width_text = width - 108;
            subtitle.setMaxWidth(width_text);
            int titleWidth = measureTitleWidth(subtitle.getText());
            badgeIcon.setDesignRect(40, 558, 62, 576);
            if (titleWidth > width_text) {
                subtitle.setDesignRect(marginLeft, 558, usedWidth, 594);
            } else {
                subtitle.setDesignRect(marginLeft, 558, marginLeft + titleWidth + 8, 594);
            }
        } else {
            // The badge width is capped at 100; the secondary text and subtitle widths are not
            // capped here.
            int promotionTextWidth = measureCappedWidth(badgeText.getText());
            int secondaryTextWidth = measureSubtitleWidth(secondaryText.getText());
            int titleWidth = measureTitleWidth(subtitle.getText());
            int top = 558;
            int bottom = 600;
            if (promotionTextWidth > 0) {
                // Example: a badge measuring 150 is capped to 100, so the chip spans 40–148.
                int right = 40 + promotionTextWidth + 8;
                badgeText.setDesignRect(40, top, right, bottom);
                if (secondaryTextWidth > 0) {
                    // Continuing the example, the secondary chip starts at 164. With a width of
                    // 120 it ends at 292, which fits because its max width is 812 − 164 = 648. A
                    // text wider than that max width is instead clipped at 812.
                    int left = right + 16;
                    right = left + secondaryTextWidth + 8;
                    int secondaryMaxWidth = usedWidth - left;
                    secondaryText.setMaxWidth(secondaryMaxWidth);
                    if (secondaryMaxWidth < secondaryTextWidth) {
                        secondaryText.setDesignRect(left, top, usedWidth, bottom);
                        right = usedWidth;
                    } else {
                        secondaryText.setDesignRect(left, top, right, bottom);
                    }

                    // Continuing the example, the icon spans 308–330 and the subtitle starts at
                    // 336, leaving 812 − 336 = 476. The subtitle is placed because 476 is at least
                    // 200.
                    left = right + 16;
                    int iconRight = left + 22;
                    int textLeft = iconRight + 6;
                    int width_drawable_text = usedWidth - textLeft;
                    if (width_drawable_text < 200) {
                        textVisible = false;
                        subtitle.setVisible(false);
                        badgeIcon.setVisible(false);
                        return;
                    }

                    subtitle.setMaxWidth(width_drawable_text);
                    badgeIcon.setDesignRect(left, top, iconRight, 576);
                    if (titleWidth > width_drawable_text) {
                        subtitle.setDesignRect(textLeft, top, usedWidth, bottom);
                    } else {
                        subtitle.setDesignRect(textLeft, top, textLeft + titleWidth + 8, bottom);
                    }
                } else {
                    // With a badge but no secondary text, no icon is placed; the subtitle follows
                    // the badge directly after a 16 gap.
                    int left = right + 16;
                    int width_drawable_text = usedWidth - left;
                    if (width_drawable_text < 200) {
                        textVisible = false;
                        subtitle.setVisible(false);
                        return;
                    }
                    subtitle.setMaxWidth(width_drawable_text);
                    int marginRight = 8;
                    if (titleWidth > width_drawable_text) {
                        subtitle.setDesignRect(left, top, usedWidth, bottom);
                    } else {
                        subtitle.setDesignRect(left, top, left + titleWidth + marginRight, bottom);
                    }
                }
            } else if (secondaryTextWidth > 0) {
                // With only secondary text, that chip starts at x 40, and its max width is
                // usedWidth − 40. The icon and subtitle then follow it in the same way as in the
                // badge branch.
                int right = 40 + secondaryTextWidth + 8;
                int secondaryMaxWidth = usedWidth - 40;
                secondaryText.setMaxWidth(secondaryMaxWidth);
                if (secondaryMaxWidth < secondaryTextWidth) {
                    secondaryText.setDesignRect(40, top, usedWidth, bottom);
                    right = usedWidth;
                } else {
                    secondaryText.setDesignRect(40, top, right, bottom);
                }

                int left = right + 16;
                int iconRight = left + 22;
                int textLeft = iconRight + 6;
                int width_drawable_text = usedWidth - textLeft;
                if (width_drawable_text < 200) {
                    textVisible = false;
                    subtitle.setVisible(false);
                    badgeIcon.setVisible(false);
                    return;
                }

                subtitle.setMaxWidth(width_drawable_text);
                badgeIcon.setDesignRect(left, top, iconRight, 576);
                if (titleWidth > width_drawable_text) {
                    subtitle.setDesignRect(textLeft, top, usedWidth, bottom);
                } else {
                    subtitle.setDesignRect(textLeft, top, textLeft + titleWidth + 8, bottom);
                }
            }
        }
    }

    /**
     * Returns 0 for empty text; other text is measured as its plain string form.
     */
    private int measureTitleWidth(CharSequence secondaryTextStr) {
        // Measured with textPaint at the size set by the calling layout pass, and truncated to an
        // int.
        return !TextUtils.isEmpty(secondaryTextStr) ? (int) textPaint.measureText(secondaryTextStr.toString()) : 0;
    }

    /**
     * Mirrors layoutTopRow for the focused set. tagText, extraText, extraIcon and infoText take
     * the places of badgeText, secondaryText, badgeIcon and subtitle, with the same coordinates,
     * gaps, 100 cap and 200 minimum. marqueeTitle, badgeIcon2 and rankSubText replace title2, logo
     * and rankText.
     */
    public void layoutBottomRow(int width) {
        marqueeTitle.setMaxWidth(width - 80);
        marqueeTitle.setDesignRect(40, 496, width - 40, 544);

        badgeIcon2.setDesignRect(28, 19, 84, 75);
        rankSubText.setMaxWidth(600);
        rankSubText.setDesignRect(104, 30, 704, 66);

        textPaint.setTextSize(28);
        int usedWidth = width - 40;
        // With no tag and no extra text, the icon sits at 40–62 and infoText starts at 68,
        // stretching to usedWidth only when wider than width − 108.
        if (TextUtils.isEmpty(extraText.getText()) && TextUtils.isEmpty(tagText.getText())) {
            int marginLeft = 68;
            int width_text = width - 108;
            infoText.setMaxWidth(width_text);
            int titleWidth = measureTitleWidth(infoText.getText());
            extraIcon.setDesignRect(40, 558, 62, 576);
            if (titleWidth > width_text) {
                infoText.setDesignRect(marginLeft, 558, usedWidth, 594);
            } else {
                infoText.setDesignRect(marginLeft, 558, marginLeft + titleWidth + 8, 594);
            }
        } else {
            // Same measurements as in layoutTopRow: the tag width is capped at 100, while the
            // extra text and info text use their full measured widths.
            int promotionTextWidth = measureCappedWidth(tagText.getText());
            int secondaryTextWidth = measureSubtitleWidth(extraText.getText());
            int titleWidth = measureTitleWidth(infoText.getText());
            int top = 558;
            int bottom = 600;
            if (promotionTextWidth > 0) {
                int right = 40 + promotionTextWidth + 8;
                tagText.setDesignRect(40, top, right, bottom);
                if (secondaryTextWidth > 0) {
                    int left = right + 16;
                    right = left + secondaryTextWidth + 8;
                    int secondaryMaxWidth = usedWidth - left;
                    extraText.setMaxWidth(secondaryMaxWidth);
                    if (secondaryMaxWidth < secondaryTextWidth) {
                        extraText.setDesignRect(left, top, usedWidth, bottom);
                        right = usedWidth;
                    } else {
                        extraText.setDesignRect(left, top, right, bottom);
                    }

                    // The icon and infoText follow the extra chip after a 16 gap; below 200 units
                    // of room, both are hidden and the method returns.
                    left = right + 16;
                    int iconRight = left + 22;
                    int textLeft = iconRight + 6;
                    int width_text = usedWidth - textLeft;
                    if (width_text < 200) {
                        textVisible = false;
                        infoText.setVisible(false);
                        extraIcon.setVisible(false);
                        return;
                    }

                    extraIcon.setDesignRect(left, top, iconRight, 576);
                    infoText.setMaxWidth(width_text);
                    if (titleWidth > width_text) {
                        infoText.setDesignRect(textLeft, top, usedWidth, bottom);
                    } else {
                        infoText.setDesignRect(textLeft, top, textLeft + titleWidth + 8, bottom);
                    }
                } else {
                    // Tag only: infoText follows the tag chip directly with no icon, and is hidden
                    // if less than 200 units remain.
                    int left = right + 16;
                    int width_text = usedWidth - left;
                    if (width_text < 200) {
                        textVisible = false;
                        infoText.setVisible(false);
                        return;
                    }
                    infoText.setMaxWidth(width_text);
                    int marginRight = 8;
                    if (titleWidth > width_text) {
                        infoText.setDesignRect(left, top, usedWidth, bottom);
                    } else {
                        infoText.setDesignRect(left, top, left + titleWidth + marginRight, bottom);
                    }
                }
            } else if (secondaryTextWidth > 0) {
                // Extra text only: its chip starts at 40 and is clipped at usedWidth when wider
                // than usedWidth − 40.
                int right = 40 + secondaryTextWidth + 8;
                int secondaryMaxWidth = usedWidth - 40;
                extraText.setMaxWidth(secondaryMaxWidth);
                if (secondaryMaxWidth < secondaryTextWidth) {
                    extraText.setDesignRect(40, top, usedWidth, bottom);
                    right = usedWidth;
                } else {
                    extraText.setDesignRect(40, top, right, bottom);
                }

                int left = right + 16;
                int iconRight = left + 22;
                int textLeft = iconRight + 6;
                int width_text = usedWidth - textLeft;
                if (width_text < 200) {
                    textVisible = false;
                    infoText.setVisible(false);
                    extraIcon.setVisible(false);
                    return;
                }

                infoText.setMaxWidth(width_text);
                extraIcon.setDesignRect(left, top, iconRight, 576);
                if (titleWidth > width_text) {
                    infoText.setDesignRect(textLeft, top, usedWidth, bottom);
                } else {
                    infoText.setDesignRect(textLeft, top, textLeft + titleWidth + 8, bottom);
                }
            }
        }
    }

    private int measureSubtitleWidth(CharSequence secondaryTextStr) {
        return !TextUtils.isEmpty(secondaryTextStr) ? (int) textPaint.measureText(secondaryTextStr.toString()) : 0;
    }

    /**
     * Returns 0 for empty text, otherwise the measured width capped at 100. Example: a width of
     * 137 becomes 100; a width of 64 stays 64.
     */
    private int measureCappedWidth(CharSequence promotionTextStr) {
        int promotionTextWidth = 0;
        if (!TextUtils.isEmpty(promotionTextStr)) {
            promotionTextWidth = (int) textPaint.measureText(promotionTextStr.toString());
        }
        if (promotionTextWidth > 100) {
            promotionTextWidth = 100;
        }
        return promotionTextWidth;
    }

    @Override
    protected void applyUnfocusedStyle(int width, int height, int offset) {
        super.applyUnfocusedStyle(width, height, offset);
        // The parent's unfocused styling runs first; then the unfocused label row is placed for
        // the current width.
        layoutTopRow(width);
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        // Both titles share the text, so it stays the same across focus changes.
        title2.setText(text);
        marqueeTitle.setText(text);
        requestLayout();
    }

    @Override
    protected void layoutViews(int w, int h) {
        super.layoutViews(w, h);
        // The focus shadow extends the large border size past every edge; its bottom uses
        // getHeight() rather than the h argument.
        focusShadow.setDesignRect(
                -DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(),
                w + DesignUIUtils.getBorderLarge(), getHeight() + DesignUIUtils.getBorderLarge());
    }

    protected void clearPlayState() {

    }

    /**
     * Playback is disabled for this card: this returns false, and clearPlayState and setPlaying do
     * nothing.
     */
    protected boolean isPlayEnabled() {
        return false;
    }

    /**
     * Both this and getLayoutHeight report the design height, with no extra height for overlays.
     */
    public int getContentHeight() {
        return getDesignHeight();
    }

    public void setPlaying(boolean playing) {
    }

    @Override
    public void onFocusChange(boolean focused) {
        // The layout is requested only on a real focus change, since focused and unfocused states
        // use different rows. isFocusedByTouch still holds the state of the last focus change.
        boolean updated = isFocusedByTouch() != focused;
        super.onFocusChange(focused);
        if (updated) {
            requestLayout();
        }
    }

    /**
     * Changes only the focused title; title2 keeps the color set in onBind.
     */
    public void setTitleColor(int color) {
        marqueeTitle.setColor(color);
    }

    /**
     * Changes only infoText, the focused-state subtitle; the unfocused subtitle keeps its color
     * from onBind.
     */
    public void setSubtitleColor(int color) {
        infoText.setColor(color);
    }

    public void setTitleTextSize(int titleTextSize) {
        // Applies the size to both titles and requests layout so the rects are computed again.
        title2.setFontSize(titleTextSize);
        marqueeTitle.setFontSize(titleTextSize);
        requestLayout();
    }

    public void setBottomGradient(Drawable drawable) {
        // Replaces the drawable that onBind set on the focused bottom gradient.
        bottomGradient.setDrawable(drawable);
    }

    @Override
    public int getLayoutHeight() {
        return getDesignHeight();
    }

    @Override
    protected void hasPlayMode() {
        super.hasPlayMode();
        // 渐变层可见或处于焦点态时隐藏海报图
        if (posterGradient.isVisible() || isFocused()) {
            getPosterImage().setVisible(false);
        }
    }
}
