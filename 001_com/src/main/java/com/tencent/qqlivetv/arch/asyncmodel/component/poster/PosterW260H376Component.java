/*
 * Lays out a portrait poster whose picture fills the card, with a top and a bottom colour
 * gradient, a bold badge and an optional tag at the top left, and a title near the bottom that
 * moves up when focused to make room for a subtitle. The colour setters parse a colour string and
 * derive faded stops from it, reusing one builder per gradient. layoutImages computes every text
 * rect from the width and the protected top getters, which subclasses override for smaller cards.
 * onFocusChanged switches title scrolling, shows the subtitle only while focused, and invalidates.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.shapes.GradientBuilder;
import jq.ColorParser;
import color.ColorTools;

public class PosterW260H376Component extends CPPosterComponent {

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable tagText;
    MarqueeTextDrawable badgeText;
    ImageComponent bottomGradientImage;
    ImageComponent topGradientImage;

    /**
     * Used only while focused with a non-empty subtitle; it lifts the title 44 units above the
     * default 332 so the subtitle can sit at 332 to 364.
     */
    protected int getFocusedTitleTop() {
        return 288;
    }

    protected int getTitleDefaultTop() {
        return 332;
    }

    protected int getBottomGradientHeight() {
        return 116;
    }

    protected int getSubtitleTop() {
        return 328;
    }

    protected int getTopGradientHeight() {
        return 160;
    }

    private GradientBuilder bottomGradientBuilder;
    private GradientBuilder topGradientBuilder;

    /**
     * The builder is created once and then updated in place on each call, so every colour change
     * reuses the same instance.
     */
    private GradientBuilder createBottomGradient(int start, int middle, int end) {
        if (bottomGradientBuilder == null) {
            bottomGradientBuilder = GradientBuilder.create();
        }
        bottomGradientBuilder.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        // Oriented bottom to top: the bottom 38% is the solid start colour, which fades through
        // the middle colour at 67% to the end colour at the top edge.
        bottomGradientBuilder.setColorsAndPositions(new int[]{start, start, middle, end}, new float[]{0.0f, 0.38f, 0.67f, 1.0f});
        return bottomGradientBuilder;
    }

    private GradientBuilder createTopGradient(int start, int middle, int end) {
        if (topGradientBuilder == null) {
            topGradientBuilder = GradientBuilder.create();
        }
        topGradientBuilder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        topGradientBuilder.setColorsAndPositions(new int[]{start, middle, end}, new float[]{0.0f, 0.5f, 1.0f});
        return topGradientBuilder;
    }

    @Override
    public void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        // When ClipUtils reports a clip-path error, the bottom gradient's clipping is turned off
        // while focused and turned back on when focus leaves.
        if (ClipUtils.isClipPathError()) {
            bottomGradientImage.setClipEnabled(!focus);
        }
        if (focus) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setMarqueeRepeatLimit(-1);
        } else {
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        }
        // layoutImages places the subtitle only in the focused branch, so it is hidden here
        // whenever the card is unfocused.
        subtitleText.setVisible(focus);
        invalidate();
    }

    public void setTitle(CharSequence charSequence) {
        titleText.setText(charSequence);
        invalidate();
    }

    public void setBadgeText(CharSequence text) {
        badgeText.setText(text);
        // Null or empty text hides the badge.
        badgeText.setVisible(!TextUtils.isEmpty(text));
        invalidate();
    }

    public void setSubtitle(CharSequence charSequence) {
        subtitleText.setText(charSequence);
        invalidate();
    }

    public void setTagText(CharSequence text) {
        tagText.setText(text);
        // Null or empty text hides the tag; layoutImages then lets the badge wrap to two lines.
        tagText.setVisible(!TextUtils.isEmpty(text));
        invalidate();
    }


    public void setBottomGradientColor(String color) {
        int c = ColorParser.parseColor(color);
        int m, m2;
        m2 = ColorTools.withAlpha(c, 0);
        m = ColorTools.withAlpha(c, 165);
        // Four stops at 0, 0.38, 0.67 and 1 from the bottom: c twice, then c processed by
        // withAlpha with 165, then with 0.
        GradientBuilder gb = createBottomGradient(c, m, m2);
        bottomGradientImage.setDrawable(gb);
    }


    public void setTopGradientColor(String color) {
        int c = ColorParser.parseColor(color);
        int m, m2;
        m2 = ColorTools.withAlpha(c, 0);
        m = ColorTools.withAlpha(c, 153);
        // Three stops at 0, 0.5 and 1 from the top: c, then c processed by withAlpha with 153,
        // then with 0.
        GradientBuilder gb = createTopGradient(c, m, m2);
        topGradientImage.setDrawable(gb);
    }



    @Override
    public int getDesignHeight() {
        return getContentHeight();
    }

    @Override
    public void layoutImages(int width, int layoutHeight) {
        super.layoutImages(width, layoutHeight);

        // The picture uses layoutHeight, while the bottom gradient and the highlight use the full
        // component height.
        int componentHeight = getHeight();
        mainImage.setDesignRect(0, 0, width, layoutHeight);
        topGradientImage.setDesignRect(0, 0, width, getTopGradientHeight());
        // The bottom gradient is anchored to the component height, not to the picture height layoutHeight.
        bottomGradientImage.setDesignRect(0, componentHeight - getBottomGradientHeight(), width, componentHeight);
        // This leaves 16 units of padding on each side, so a 260-wide card allows 228.
        titleText.setMaxWidth(width - 32);
        subtitleText.setMaxWidth(width - 32);
        // Without focus or without subtitle text, the title sits at the default top of 332;
        // otherwise it moves to 288 and the subtitle is placed below it.
        if (TextUtils.isEmpty(subtitleText.getText()) || !isFocused()) {
            titleText.setDesignRect(16, getTitleDefaultTop(), titleText.getTextWidth() + 16, getTitleDefaultTop() + titleText.getTextHeight());
        } else {
            titleText.setDesignRect(16, getFocusedTitleTop(), 16 + titleText.getTextWidth(), getFocusedTitleTop() + titleText.getTextHeight());
            // The subtitle is measured at size 26 and capped at width minus 16. It assumes the text is
            // a String, so other CharSequence types would fail the cast.
            int w = Math.min(DesignUIUtils.measureTextWidth((String) subtitleText.getText(), 26), width - 16);
            // For width 260 and a subtitle measuring 300, w = min(300, 244) = 244 and the rect
            // spans x 16 to 260 and y 332 to 364.
            subtitleText.setMaxWidth(w);
            subtitleText.setDesignRect(16, getSubtitleTop() + 4, w + 16, getSubtitleTop() + 32 + 4);
        }
        if (TextUtils.isEmpty(tagText.getText())) {
            // With no tag, the row at y 56 is free, so the badge may take two lines.
            badgeText.setMaxLines(2);
        } else {
            badgeText.setMaxLines(1);
            tagText.setMaxWidth(width - 32);
            // The tag row starts at y 56, below a one-line badge.
            tagText.setDesignRect(16, 56, width - 16, 56 + tagText.getTextHeight());
        }
        // The badge box is fixed at x 16 to 196, 180 units wide, whatever the card width.
        badgeText.setDesignRect(16, 16, 196, 16 + badgeText.getTextHeight());
        highlightImage.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), width + DesignUIUtils.getBorderLarge(), componentHeight + DesignUIUtils.getBorderLarge());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These elements are inserted ahead of cornerMark in the element list rather than
        // appended.
        addElementBefore(cornerMark, bottomGradientImage, topGradientImage, titleText, subtitleText, badgeText, tagText);

        titleText.setTextColor(DrawableGetter.getColor(R.color.textPrimary));
        titleText.setTextSize(28.0F);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        titleText.setBold(true);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.textSecondary));
        subtitleText.setTextSize(24.0F);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);
        tagText.setTextColor(DrawableGetter.getColor(R.color.textPrimary));
        tagText.setMaxLines(1);
        tagText.setTextSize(24.0F);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        badgeText.setTextColor(DrawableGetter.getColor(R.color.textPrimary));
        badgeText.setMaxLines(1);
        badgeText.setTextSize(32.0F);
        badgeText.setBold(true);
        // The bottom gradient is clipped to rounded bottom corners; onFocusChanged may turn this
        // clip off.
        bottomGradientImage.setClipRoundType(RoundType.BOTTOM);
    }

    protected boolean hasDefaultTitle() {
        return false;
    }
}
