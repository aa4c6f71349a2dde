/*
 * Lays out a one-line title, with an optional icon or badge in front and in one case a row of tags
 * after it, and can report the width used back to its layout. onMeasure picks a centred layout
 * when layoutMode is 1 and a left-aligned one otherwise. Each places the leading element and then
 * calls layoutText, which adds getExtraWidth so subclasses can append elements. Setters go through
 * refreshLayout, which requests layout only while layoutOnChange is true and otherwise just
 * invalidates. onDestroy resets layoutOnChange and iconStyle.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.score.ScoreTextCanvas;
import jq.ColorParser;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.widget.ComponentWidget;

import java.util.List;

import layout.ComponentLayout;

/**
 * 基础标题组件
 */
public class TitleComponent extends TVBaseComponent implements ComponentWidget {

    MarqueeTextDrawable titleText;

    ImageComponent iconView;

    ImageComponent badgeView;

    ScoreTextCanvas tagView;

    /**
     * When true, changes request a relayout and onMeasure reports the measured width. When false,
     * changes only invalidate and the reported size is left alone.
     */
    private boolean layoutOnChange = true;

    private boolean bold;
    /**
     * 1 lifts the icon 2 units above centre and any other value lifts it 8 units. Bold text
     * overrides both to 0.
     */
    private int iconStyle = 0;
    /**
     * 1 selects layoutHorizontal and any other value selects layoutVertical.
     */
    private int layoutMode = 0;
    private boolean tagVisible = false;
    private boolean tagEnabled = true;

    /**
     * Places the title after a leading element of width leftOffset, starting at offsetX, and
     * returns the text width plus getExtraWidth. A positive leftOffset becomes that width plus a
     * 12 gap, or a fixed 35 when bold. Bold text is bottom-aligned and other text is centred
     * vertically. For example, a 40-wide icon, not bold, offsetX 0 and w 600 give left 52 and max
     * width 548. A non-positive remainder sets the max width to -1.
     */
    private int layoutText(int w, int h, int leftOffset, int offsetX) {
        final int GAP = 12;
        if (leftOffset > 0) {
            leftOffset = bold ? 35 : leftOffset + GAP;
        } else {
            leftOffset = 0;
        }
        final int left = offsetX + leftOffset;
        final int maxWidth = w - left;
        if (maxWidth > 0) {
            titleText.setMaxWidthDesign(maxWidth);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            titleText.setMaxWidthDesign(-1);
        }
        CharSequence text = titleText.getText();
        int textWidth = DesignUIUtils.measureTextWidth(text == null ? null : text.toString(), titleText.getTextSizeDesign());
        int textHeight = titleText.getHeightDesign();
        titleText.setVisibleBounds(left, bold ? h - textHeight : ((h - textHeight) / 2), left + textWidth,
                bold ? h : ((h + textHeight) / 2));
        return textWidth + getExtraWidth();
    }

    /**
     * Returns 0 unless tagVisible, tagEnabled and the tag view's own visibility all hold.
     * Otherwise it returns the tag width plus 32: a 16 gap before tags starting at offsetX and 16
     * after. Tags are centred vertically.
     */
    private int layoutTags(int w,int h, int offsetX) {
        int tagWidth = 0;
        if (tagVisible && tagEnabled && tagView.isVisibleNow()) {
            int left = offsetX + 16;
            tagWidth = tagView.getDesignWidth();
            int height = tagView.getDesignHeight();
            tagView.setVisibleBounds(left, (h - height) / 2, left + tagWidth, (h + height) / 2);
            tagWidth += 32;
        }
        return tagWidth;
    }

    /**
     * Centres the leading element and title as one block. The lead is the icon's intrinsic width
     * converted to design units, or 80 for a badge, plus a 12 gap. For example, w 600, a 40-wide
     * icon and a 300-wide title give lead 52 and left (600-352)/2 = 124.
     */
    private int layoutHorizontal(int h,int w) {
        final int GAP = 12;
        boolean hasIcon = iconView.hasDrawable();
        boolean hasBadge = badgeView.hasDrawable();
        int iconWidth = 0;
        if (hasIcon) {
            iconWidth = AutoDesignUtils.px2designpx(iconView.getDrawable().getIntrinsicWidth());
        }
        int widthWithoutText = 0;
        int titleMaxWidth = w;
        if (hasIcon) {
            widthWithoutText = iconWidth + GAP;
            titleMaxWidth = w - widthWithoutText;
        } else if (hasBadge) {
            widthWithoutText = 80 + GAP;
            titleMaxWidth = w - widthWithoutText;
        }
        // 保持text居中
        titleText.setMaxWidthDesign(titleMaxWidth);
        int left = (w - (widthWithoutText + titleText.getWidthDesign())) / 2;
        // The badge always gets an 80 by 80 box at left, centred vertically, whether or not it has
        // a drawable.
        badgeView.setVisibleBounds(left, (h - 80) / 2, left + 80, (h + 80) / 2);
        int width = 0;
        if (hasIcon) {
            int iconHeight = AutoDesignUtils.px2designpx(iconView.getDrawable().getIntrinsicHeight());
            int iconRight = left + iconWidth;
            int offsetY = iconStyle == 1 ? 2 : 8;
            if (bold) {
                offsetY = 0;
            }
            iconView.setVisibleBounds(left, (h - iconHeight) / 2 - offsetY,
                    iconRight, (h + iconHeight) / 2 - offsetY);
            width += iconWidth + GAP;
            width += layoutText(w, h, iconWidth, left);
        } else if (hasBadge) {
            width += 80 + GAP;
            width += layoutText(w, h, 80, left);
        } else {
            width += layoutText(w, h, 0, left);
        }
        return width;
    }

    /**
     * The left-aligned variant starts at x 0 and takes the icon size from getDrawableWidth and
     * getDrawableHeight. Tags are laid out only when neither icon nor badge has a drawable,
     * starting at the width the title has used.
     */
    private int layoutVertical(int h,int w) {
        final int GAP = 12;
        int width = 0;
        badgeView.setVisibleBounds(0, (h - 80) / 2, 80, (h + 80) / 2);
        if (iconView.hasDrawable()) {
            int iconWidth = iconView.getDrawableWidth();
            int iconHeight = iconView.getDrawableHeight();
            width += iconWidth + GAP;
            int offsetY = iconStyle == 1 ? 2 : 8;
            if (bold) {
                offsetY = 0;
            }
            iconView.setVisibleBounds(0, (h - iconHeight) / 2 - offsetY, iconWidth, (h + iconHeight) / 2 - offsetY);
            width += layoutText(w, h, iconWidth, 0);
        } else if (badgeView.hasDrawable()) {
            width += 80 + GAP;
            width += layoutText(w, h, 80, 0);
        } else {
            width += layoutText(w, h, 0, 0);
            width += layoutTags(w, h, width);
        }
        return width;
    }

    public void setTagVisible(boolean visible) {
        tagVisible = visible;
    }

    public void setTitleBold(boolean bold) {
        titleText.setFakeBold(bold);
        refreshLayout();
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
        refreshLayout();
    }

    public void setTagEnabled(boolean enabled) {
        this.tagEnabled = enabled;
        requestLayout();
    }

    public void setTitleSize(int size) {
        titleText.setTextSizeDesign(size);
        refreshLayout();
    }

    public void setTitle(String title, float size, int color) {
        titleText.setTextSizeDesign(size);
        titleText.setTextColor(color);
        titleText.setFakeBold(bold);
        SpannableStringBuilder highlightTitle = ColorParser.highlight(title,
                TVBaseComponent.getColor(ResourceIds.titleHighlight), color);
        setTitleText(highlightTitle);
    }

    public void setTitleText(CharSequence title) {
        setContentDescription(title);
        titleText.setTextIfChanged(title);
        refreshLayout();
    }

    /**
     * The laid out width of the title text, in design pixels.
     */
    public int getTextWidth() {
        return titleText.getTextWidth();
    }

    public void setTitleMaxWidth(int width) {
        titleText.setVisibility(width);
        refreshLayout();
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        refreshLayout();
    }

    public void setTitleVisible(boolean show) {
        titleText.setVisible(show);
    }

    public void setTags(List<CharSequence> tags) {
        tagView.setTexts(tags);
        requestLayout();
    }

    public void setLayoutOnChange(boolean on) {
        layoutOnChange = on;
    }

    public void clearTags() {
        tagView.setTexts(null);
    }

    public ImageComponent getBadgeView() {
        return badgeView;
    }

    public ImageComponent getIconView() {
        return iconView;
    }

    protected void refreshLayout() {
        if (layoutOnChange) {
            requestLayout();
        } else {
            invalidate();
        }
    }

    /**
     * The XOR is true only when the flag changes, so repeated calls with the same value do
     * nothing.
     */
    public void setBold(boolean bold) {
        if (this.bold ^ bold) {
            this.bold = bold;
            refreshLayout();
        }
    }

    /**
     * Only a change in the badge drawable's width or height calls refreshLayout. A same-size swap
     * does not.
     */
    public void setBadgeDrawable(Drawable drawable) {
        int width1 = badgeView.getDrawableWidth();
        int height1 = badgeView.getDrawableHeight();
        badgeView.setDrawable(drawable);
        int width2 = badgeView.getDrawableWidth();
        int height2 = badgeView.getDrawableHeight();
        if (width1 != width2 || height1 != height2) {
            refreshLayout();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setFocusedElement(titleText, iconView, badgeView, tagView);
        setUnFocusElement(titleText, iconView, badgeView, tagView);
        addElement(iconView, titleText, badgeView, tagView);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setMaxCount(2);
        tagView.setTextSizeDesign(0x1A);
        tagView.setBold(true);
        tagView.setSpacing(AutoDesignUtils.designpx2px(16));
        tagView.setMaxLines(1);
    }

    public void setIconDrawable(Drawable drawable) {
        int preWidth = iconView.getDrawableWidth();
        int preHeight = iconView.getDrawableHeight();
        iconView.setDrawable(drawable);
        int currentWidth = iconView.getDrawableWidth();
        int currentHeight = iconView.getDrawableHeight();
        if (preWidth != currentWidth || preHeight != currentHeight) {
            refreshLayout();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        layoutOnChange = true;
        iconStyle = 0;
    }

    public void setIconStyle(int style) {
        if (iconStyle != style) {
            iconStyle = style;
            invalidate();
        }
    }

    /**
     * Uses the size given by the base measure. The computed content width is reported, with the
     * height unchanged, only while layoutOnChange is true.
     */
    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(l, t, changed, layoutSize);
        int w = getWidth();
        int h = getHeight();
        int width;
        if (layoutMode == 1) {
            width = layoutHorizontal(h, w);
        } else {
            width = layoutVertical(h, w);
        }
        if (layoutOnChange) {
            layoutSize.setSize(width, h);
        }
    }

    protected int getExtraWidth() {
        return 0;
    }
}
