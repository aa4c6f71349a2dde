/*
 * Lays out a single-line menu label, an optional icon centred behind it and an optional badge
 * below it. In compact mode the item is exactly the size of its text. Otherwise it is 56 tall with
 * 28 of horizontal padding on each side. onSetItemSizes sizes and places the text, stores the
 * content size and then places the badge and the icon from that stored size. setIcon and setBadge
 * re-place only their own element, while changes to the text or the mode request a full layout.
 */
package com.tencent.qqlivetv.detail.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

/**
 * 该Component支持左右上下居中
 */

public class TextMenuItemComponent extends TVBaseComponent {
    /**
     * Scratch rectangle passed to text.getBottomOffset while the text is being centred vertically.
     */
    private final Rect padding = new Rect();
    ImageComponent icon;
    MarqueeTextDrawable text;
    ImageComponent badge;

    private int contentWidth;
    private int contentHeight;
    /**
     * Both limits start at Integer.MIN_VALUE; the width checks only act on values above 0, so by
     * default no limit applies.
     */
    private int minWidth = Integer.MIN_VALUE;
    private int maxWidth = Integer.MIN_VALUE;
    private boolean compactLayout = true;

    /**
     * The icon is 96 tall, centred on the stored content height, and extends 50 beyond each side
     * in compact mode and 20 otherwise. It reads contentWidth and contentHeight from the last
     * layout, which are 0 before the first one.
     */
    private void layoutIcon() {
        if (icon.hasDrawable()) {
            if (compactLayout) {
                icon.setVisibleBounds(-50, contentHeight - 96 >> 1, contentWidth + 50, contentHeight + 96 >> 1);
            } else {
                icon.setVisibleBounds(-20, contentHeight - 96 >> 1, contentWidth + 20, contentHeight + 96 >> 1);
            }
        }
    }

    /**
     * Reads the text's visible rectangle, so it gives a current result only after the text has
     * been placed; onSetItemSizes calls it right after doing that.
     */
    private void layoutBadge() {
        if (badge.hasDrawable()) {
            Rect textRect = text.getVisibleRect();
            int textW = text.getWidthDesign();
            int textH = text.getHeightDesign();
            int badgeW = badge.getDrawableWidth();
            int badgeH = badge.getDrawableHeight();
            // Horizontal centering adds the text's left edge to half of (textW - badgeW) and half of
            // (textW + badgeW). The badge sits 6 below the text's natural height.
            badge.setVisibleBounds(textRect.left + (textW - badgeW >> 1), textRect.top + textH + 6,
                    textRect.left + (textW + badgeW >> 1), textRect.top + textH + 6 + badgeH);
        }
    }

    @Override
    protected void onSetItemSizes(int itemW, int itemH, boolean onlyForChild, ComponentLayout.LayoutSize size) {
        super.onSetItemSizes(itemW, itemH, onlyForChild, size);
        // Example, non-compact, text 120x40, bottom offset 0: height is 56 and width is 176. The
        // text spans x (176-120)>>1 = 28 to 148 and y (56-40)>>1 = 8 to 48.
        int height = compactLayout ? text.getHeightDesign() : 56;
        int layoutWidth = text.getWidthDesign();
        // The side padding is added before the range checks and removed after them, so the limits
        // compare against the padded width.
        layoutWidth = compactLayout ? layoutWidth : layoutWidth + 28 + 28;
        // 控制宽度在一定范围内
        if (minWidth > 0 && layoutWidth > minWidth) {
            layoutWidth = minWidth;
        }
        if (maxWidth > 0 && layoutWidth < maxWidth) {
            layoutWidth = maxWidth;
        }
        layoutWidth = compactLayout ? layoutWidth : layoutWidth - 28 - 28;
        // 超过最大宽度的，仅设置text的最大宽度
        if (layoutWidth < text.getWidthDesign()) {
            text.setMaxWidthDesign(layoutWidth);
        }
        int width = compactLayout ? text.getWidthDesign() : text.getWidthDesign() + 28 + 28;
        int bottomOffset = text.getBottomOffset(padding);
        text.setVisibleBounds(width - text.getWidthDesign() >> 1, height - text.getHeightDesign() + bottomOffset >> 1,
                width + text.getWidthDesign() >> 1, height + text.getHeightDesign() + bottomOffset >> 1);
        contentWidth = width;
        contentHeight = height;
        layoutBadge();
        layoutIcon();
        // Reports the final content size, which includes the padding in non-compact mode.
        size.set(width, height);
    }

    public void setIcon(Drawable icon) {
        this.icon.setDrawable(icon);
        // Places the icon from the stored content size without a full layout.
        layoutIcon();
    }

    public void setMarquee(boolean marquee) {
        if (marquee) {
            text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            text.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Requests a layout only when the mode actually changes.
     */
    public void setCompactLayout(boolean compact) {
        if (compactLayout != compact) {
            compactLayout = compact;
            requestLayout();
        }
    }

    /**
     * Width and height are measured before and after the text and size change. A width change
     * always relayouts. A height change relayouts only in compact mode, because non-compact height
     * is fixed at 56.
     */
    public void setTextWithSize(String menuText, int textSize) {
        int textW = text.getWidthDesign();
        int textH = text.getHeightDesign();
        text.setTextIfChanged(menuText);
        text.setTextSizeDesign(textSize);
        int layoutW = text.getWidthDesign();
        int layoutH = text.getHeightDesign();
        if (layoutW != textW) {
            requestLayout();
        } else if (compactLayout && layoutH != textH) { // 对于宽度没有变化且非紧凑布局的，不需要重新布局
            requestLayout();
        }
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setBadge(Drawable badge) {
        this.badge.setDrawable(badge);
        layoutBadge();
    }

    // 控制宽度范围在一定范围内，超过最大宽度的，仅设置text的最大宽度
    public void setWidthRange(int minWidth, int maxWidth) {
        if (minWidth > 0 && maxWidth > 0 && minWidth < maxWidth) {
            return;
        }
        // Stores the limits and relayouts only when either one differs from its current value.
        if (this.minWidth != minWidth || this.maxWidth != maxWidth) {
            this.minWidth = minWidth;
            this.maxWidth = maxWidth;
            requestLayout();
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        addElement(icon, badge, text);
        // The label defaults to design size 32 and a single line with an end ellipsis; setMarquee
        // can switch this to marquee scrolling.
        text.setTextSizeDesign(32.0f);
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
    }
}
