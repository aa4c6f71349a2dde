/*
 * A 408-unit-wide history card with a title, a subtitle, a tag, a cover, a focus frame icon and an
 * optional down arrow. Each setter stores its value in a field and pushes it to the drawable only
 * once isCreated() is true; onCreate replays the stored values, so setters may run before or after
 * creation. The style, 0 to 5, chooses text sizes, boldness, bounds and height in applyStyle, and
 * onMeasure reports 408 by that height. Focus changes swap the tag between its focused and
 * unfocused text and colour, and switch the title between END and MARQUEE ellipsizing.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;

import layout.ComponentLayout;

public class ExpandedHistoryItemComponent extends BaseComponent {
    private CharSequence title;
    private CharSequence subtitle;
    private Drawable cover;

    /**
     * Card height in design units, written only by applyStyle: 230 for styles 0 and 5, 150 for
     * style 3, and 80 for styles 1, 2 and 4.
     */
    private int height;
    /**
     * Always within 0..5, because setStyle maps any other value to 0.
     */
    private int style = 0;
    /**
     * Zero means no override, so onCreate keeps the resource subtitle colour.
     */
    private int subtitleColor = 0;

    /**
     * When non-null, it replaces the per-style bold choice in isBold for both title and subtitle.
     */
    private Boolean boldOverride;

    /**
     * How far the icon frame reaches past each card edge; null means 20, via getGap.
     */
    private Integer gap;

    ImageComponent iconImage;
    ImageComponent coverImage;
    ColorDrawableView background;

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable tagText;
    ImageComponent expandIcon;

    /**
     * If still null at creation, onCreate uses the historyFocusFrame drawable instead.
     */
    private Drawable icon;
    /**
     * Only one of the two tags is shown at a time, the one matching the current focus state.
     */
    private CharSequence unfocusedTag;
    private CharSequence focusedTag;
    private boolean expandIconVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        // Draw order follows this list: cover first, then the bottom rule, icon frame, text, and
        // the expand arrow on top.
        addElement(coverImage, background, iconImage, titleText, tagText, subtitleText, expandIcon);
        // Title and subtitle get identical bounds in every style, so they share one slot and split
        // it across the unfocused and focused states.
        setUnFocusElement(coverImage, background, titleText);
        setFocusedElement(iconImage, subtitleText);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.titleTextColor));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setLoopCount(-1);
        titleText.setMaxLines(1);

        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.subtitleTextColor));
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setLoopCount(-1);
        subtitleText.setMaxLines(1);

        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setMaxLines(1);

        background.setColor(DrawableGetter.getColor(ResourceIds.panelColor));
        expandIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.icon_arrow_down));

        // Style goes first because it sets sizes, bounds and tag colour; the calls that follow
        // fill in the stored content.
        setStyle(style);
        setTitle(title);
        setSubtitle(subtitle);
        // Zero means setSubtitleColor was never called, so the resource colour set above stays.
        if (subtitleColor != 0) {
            setSubtitleColor(subtitleColor);
        }
        setUnfocusedTag(unfocusedTag);
        setFocusedTag(focusedTag);
        setCover(cover);
        setExpandIconVisible(expandIconVisible);

        if (icon != null) {
            setIcon(icon);
        } else {
            setIcon(DrawableGetter.getDrawable(R.drawable.historyFocusFrame));
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthSpec, heightSpec, changed, size);
        // Style 4 sizes the title to its current text width, so that layout is redone on every
        // measure, after the text may have changed.
        if (style == 4) {
            layoutStyle4(26);
        }
        size.setSize(408, height);
    }

    public void setStyle(int style) {
        // Example: setStyle(7) behaves like setStyle(0), giving height 230 and a tag above the
        // title.
        if (style > 5 || style < 0) {
            style = 0;
        }
        this.style = style;
        if (isCreated()) {
            applyStyle(this.style);
            requestLayout();
        }
    }

    public void setCover(Drawable drawable) {
        this.cover = drawable;
        if (isCreated()) {
            coverImage.setDrawable(cover);
        }
    }

    public void setIcon(Drawable drawable) {
        this.icon = drawable;
        if (isCreated()) {
            iconImage.setDrawable(icon);
        }
    }

    /**
     * Focused tag colour is the subtitle resource colour at 80% alpha.
     */
    public int getFocusedTagColor() {
        int color = DrawableGetter.getColor(ResourceIds.subtitleTextColor);
        return ColorUtils.withAlpha(color, 0.8f);
    }

    /**
     * Unfocused tag colour by style: 0 and 5 use the large colour, 4 the compact one, and 1 to 3
     * the default one.
     */
    public int getUnfocusedTagColor() {
        int color;

        if (style == 0 || style == 5) {
            color = ResourceIds.largeTagTextColor;
        } else if (style == 4) {
            color = ResourceIds.compactTagTextColor;
        } else {
            color = ResourceIds.tagTextColor;
        }

        return DrawableGetter.getColor(color);
    }


    public void setTitle(CharSequence title) {
        this.title = title;
        if (isCreated()) {
            titleText.setTextIfChanged(title);
            invalidate();
        }
    }

    /**
     * Shows the down arrow that tells the card's list can be expanded.
     */
    public void setExpandIconVisible(boolean visible) {
        this.expandIconVisible = visible;
        if (isCreated()) {
            expandIcon.setVisible(visible);
            invalidate();
        }
    }

    /**
     * Not stored in a field and not checked against isCreated; the next applyStyle overwrites it
     * with style != 1.
     */
    public void setTagVisible(boolean visible) {
        tagText.setVisible(visible);
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        if (isCreated()) {
            subtitleText.setTextIfChanged(subtitle);
            requestInnerSizeChanged();
        }
    }

    public void setUnfocusedTag(CharSequence tag) {
        this.unfocusedTag = tag;
        // While focused, the value is only stored, and updateTagText shows it on the next focus
        // change; clearing to null first forces the same text to be written again.
        if (!isFocused() && isCreated()) {
            tagText.setTextIfChanged(null);
            tagText.setTextIfChanged(tag);
            invalidate();
        }
    }

    public void setFocusedTag(CharSequence tag) {
        this.focusedTag = tag;
        // Mirror of setUnfocusedTag: shown at once only while focused.
        if (isFocused() && isCreated()) {
            tagText.setTextIfChanged(null);
            tagText.setTextIfChanged(tag);
            invalidate();
        }
    }

    public void setSubtitleColor(int color) {
        this.subtitleColor = color;
        if (isCreated()) {
            subtitleText.setTextColor(subtitleColor);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        // Ellipsize and tag are both refreshed before a single invalidate repaints the card.
        super.onFocusChanged(focused);
        updateTitleEllipsize();
        updateTagText();
        invalidate();
    }

    private void updateTagText() {
        // Clear first so the tag text is always set anew
        tagText.setTextIfChanged(null);
        if (isFocused()) {
            tagText.setTextColor(getFocusedTagColor());
            tagText.setTextIfChanged(focusedTag);
        } else {
            tagText.setTextColor(getUnfocusedTagColor());
            tagText.setTextIfChanged(unfocusedTag);
        }
    }

    private void updateTitleEllipsize() {
        titleText.setEllipsize(isFocused() ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }

    public ImageComponent getCoverImage() {
        return this.coverImage;
    }

    public ImageComponent getIconImage() {
        return this.iconImage;
    }

    // Title sized to its text, tag placed right after it on the same line
    private void layoutStyle4(int y) {
        // Example: a text width of 150 puts the title at x 24 to 174 and the tag at 194, with a
        // maximum width of 408 - 16 - 194 = 198.
        int maxWidth = titleText.getWidthDesign();
        titleText.setMaxWidthDesign(maxWidth > 0 ? maxWidth : 128);
        subtitleText.setMaxWidthDesign(maxWidth > 0 ? maxWidth : 128);
        // The title line is 28 + 8 = 36 units tall from y; the tag's vertical span stays fixed at
        // 26 to 62.
        titleText.setVisibleBounds(24 , y, 24 + maxWidth, y + 28 + 8);
        subtitleText.setVisibleBounds(titleText.getVisibleLeft(), titleText.getVisibleTop(), titleText.getVisibleRight(), titleText.getVisibleBottom());
        int tagLeft = 24 + maxWidth + 20;
        tagText.setMaxWidthDesign(408 - 16 - tagLeft);
        tagText.setVisibleBounds(tagLeft ,
                26, 408 - 16, 62);
    }

    private void applyStyle(int style) {
        titleText.setTextSizeDesign(getTitleSize(style));
        subtitleText.setTextSizeDesign(getTitleSize(style));
        tagText.setTextSizeDesign(getTagSize(style));
        updateTitleEllipsize();
        updateTagText();
        // The tag is hidden only in style 1, which gives the title the full 360-unit width.
        tagText.setVisible(style != 1);

        // Style 3 puts the tag on its own row below the title; style 0 puts it above the title
        // near the bottom of a tall card; style 5 puts the title at the top with the tag below it.
        if (style == 3) {
            height = 150;
            titleText.setMaxWidthDesign(360);
            subtitleText.setMaxWidthDesign(360);
            titleText.setVisibleBounds(24, 39, 384, 75);
            subtitleText.setVisibleBounds(titleText.getVisibleLeft(), titleText.getVisibleTop(), titleText.getVisibleRight(), titleText.getVisibleBottom());
            tagText.setMaxWidthDesign(360);
            tagText.setVisibleBounds(24, 83, 384, 119);
        } else if (style == 0) {
            height = 230;
            titleText.setMaxWidthDesign(352);
            subtitleText.setMaxWidthDesign(352);
            titleText.setVisibleBounds(28, 166, 380, 206);
            subtitleText.setVisibleBounds(titleText.getVisibleLeft(), titleText.getVisibleTop(), titleText.getVisibleRight(), titleText.getVisibleBottom());
            tagText.setMaxWidthDesign(352);
            tagText.setVisibleBounds(28, 126, 380, 158);
        } else if (style == 5) {
            height = 230;
            titleText.setMaxWidthDesign(352);
            subtitleText.setMaxWidthDesign(352);
            titleText.setVisibleBounds(28, 26, 380, 66);
            subtitleText.setVisibleBounds(titleText.getVisibleLeft(), titleText.getVisibleTop(), titleText.getVisibleRight(), titleText.getVisibleBottom());
            tagText.setMaxWidthDesign(352);
            tagText.setVisibleBounds(28, 82, 380, 114);
        }else {
            // Styles 1, 2 and 4 are single-row, 80-unit cards.
            height = 80;
            if (style == 1) {
                titleText.setMaxWidthDesign(360);
                subtitleText.setMaxWidthDesign(360);
                titleText.setVisibleBounds(24, 26 , 384, 26 + 36);
                subtitleText.setVisibleBounds(titleText.getVisibleLeft(), titleText.getVisibleTop(), titleText.getVisibleRight(), titleText.getVisibleBottom());
            } else if (style == 4) {
                layoutStyle4(26);
            } else {
                titleText.setMaxWidthDesign(242);
                subtitleText.setMaxWidthDesign(242);
                titleText.setVisibleBounds(24, 26 , 266, 26 + 36);
                subtitleText.setVisibleBounds(titleText.getVisibleLeft(), titleText.getVisibleTop(), titleText.getVisibleRight(), titleText.getVisibleBottom());
                tagText.setMaxWidthDesign(118);
                tagText.setVisibleBounds(274, 26, 392, 62);
            }
        }
        titleText.setFakeBold(isBold(style));
        subtitleText.setFakeBold(isBold(style));

        int gap = getGap();
        // With the default gap of 20, the frame spans -20 to 428 horizontally and -20 to height +
        // 20 vertically.
        iconImage.setVisibleBounds(-gap, -gap, 408 + gap, height + gap);
        // A 1-unit rule along the bottom edge.
        background.setVisibleBounds(0, height - 1, 408 , height);
        background.setVisible(isBackgroundVisible(style));
        coverImage.setVisibleBounds(0, 0, 408, height);
        // The expand arrow is centred on the bottom edge.
        expandIcon.setVisibleBounds(188, height - 40, 220, height - 8);
    }

    /**
     * Tags are 24 units in styles 0, 4 and 5, and 28 otherwise; titles are 32 only in styles 0 and
     * 5.
     */
    private int getTagSize(int style) {
        return style == 0 || style == 5 || style == 4 ? 24 : 28;
    }

    private int getTitleSize(int style) {
        return style == 0 || style == 5 ? 32 : 28;
    }

    private boolean isBold(int style) {
        return boldOverride != null ? boldOverride : ( style == 0 || style == 4 || style == 5);
    }

    /**
     * True only for styles 2 and 3.
     */
    private boolean isBackgroundVisible(int style) {
        return style != 0 && style != 1 && style != 5 && style != 4;
    }

    private int getGap() {
        return gap != null ? gap : 20;
    }
}
