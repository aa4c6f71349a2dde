/*
 * Draws a single-line menu label: an optional background drawable, the text, and an optional
 * underline drawable, all painted in that order in both normal and focused states. measureSize
 * derives the item size from the current text width, clamps it to the optional max/min width
 * range, truncates the text if the clamped width is too small, centres the text rect, and then
 * places the underline and background relative to the result. Setters that change text size, width
 * range or size type request a new layout, and the background placement relies on the width and
 * height cached by the last measureSize.
 */
package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;

/**
 * 包含背景，文字，underline的view
 */
public class TextMenuItemView extends SpecifySizeView {

    /**
     * 背景
     */
    private final CanvasDrawableElement menuBackground = new CanvasDrawableElement();
    /**
     * 文字
     */
    private final CanvasTextElement itemText = new CanvasTextElement();
    /**
     * 指示的下划线
     */
    private final CanvasDrawableElement underline = new CanvasDrawableElement();

    /**
     * Scratch rect handed to getBottomOffset in measureSize, whose return value shifts the text's
     * vertical centre.
     */
    private final Rect textPadding = new Rect();

    /**
     * Item size cached by measureSize; layoutMenuBackground uses these, so before the first
     * measure both are 0.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * 动态宽度的限制最大值，小于等于0则无效
     */
    private int maxWidth = Integer.MIN_VALUE;
    /**
     * 动态宽度的限制最小值，小于等于0则无效
     */
    private int minWidth = Integer.MIN_VALUE;
    /**
     * 是否使用大字体样式
     */
    private boolean largeSize = true;

    public TextMenuItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * The three elements are added in back-to-front order: background, text, underline.
     */
    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        addDrawElement(menuBackground);
        addDrawElement(itemText);
        addDrawElement(underline);

        //默认大字体
        itemText.setTextSize(32f);
        itemText.setMaxLines(1);
        itemText.setEllipsize(TextUtils.TruncateAt.END);

        setDrawMode(4);
    }

    @Override
    protected void onDrawNormal(Canvas canvas) {
        onDrawCanvas(canvas);
    }

    @Override
    protected void onDrawFocused(Canvas canvas) {
        onDrawCanvas(canvas);
    }

    @Override
    protected void onDrawCanvas(Canvas canvas) {
        // Background and underline are optional and are only drawn when a drawable is set; the
        // text is painted last so it sits on top.
        if (menuBackground.hasDrawable()) {
            menuBackground.draw(canvas);
        }
        if (underline.hasDrawable()) {
            underline.draw(canvas);
        }
        itemText.draw(canvas);
    }

    /**
     * Text width and height are sampled before and after the change, and a relayout is requested
     * only if the width moved, or the height moved in large mode; small mode uses a fixed height
     * of 56, so its height change is ignored.
     */
    public void setTextWithSize(String text, int size) {
        int oldWidth = itemText.getTextWidth();
        int oldHeight = itemText.getTextHeight();

        itemText.setText(text);
        itemText.setTextSize(size);

        int newWidth = itemText.getTextWidth();
        int newHeight = itemText.getTextHeight();

        if (newWidth != oldWidth || (largeSize && newHeight != oldHeight)) {
            markDirtyAndRequestLayout();
        }
    }

    public void setTextColor(int color) {
        itemText.setTextColor(color);
    }

    /**
     * Positioning runs right away against the current text rect, and again on every measureSize.
     */
    public void setUnderline(Drawable underlineDrawable) {
        underline.setDrawable(underlineDrawable);
        layoutUnderline();
    }

    public void setMenuBackground(Drawable menuBackground) {
        this.menuBackground.setDrawable(menuBackground);
        layoutMenuBackground();
    }

    @Override
    public void measureSize(int l, int t, boolean force) {
        // Large mode takes the text height; small mode uses a fixed 56.
        int height;
        if (largeSize) {
            height = itemText.getTextHeight();
        } else {
            height = 56;
        }

        int curTextWidth = itemText.getTextWidth();
        int width;
        if (largeSize) {
            width = curTextWidth;
        } else {
            // Small mode adds 28 of side space on each side before the width range is applied, so
            // the range limits the whole item, not just the text.
            width = curTextWidth + 28 + 28;
        }
        if (maxWidth > 0 && width > maxWidth) {
            width = maxWidth;
        }
        if (minWidth > 0 && width < minWidth) {
            width = minWidth;
        }
        //小字体情况，减去左右两侧的留白
        if (!largeSize) {
            // Example in small mode: text width 100 and maxWidth 120 give 156, clamped to 120,
            // minus 56 leaves 64; since 64 < 100 the text is capped at 64 before the final width
            // is taken.
            width = width - 28 - 28;
        }
        //如果不够则设置最大宽度为当前view的宽度
        if (width < curTextWidth) {
            itemText.setMaxWidth(width);
        }
        // Final width is rebuilt from the text width the element reports after any cap, plus the
        // 56 side space again in small mode.
        if (largeSize) {
            width = itemText.getTextWidth();
        } else {
            width = itemText.getTextWidth() + 28 + 28;
        }

        // The text rect is centred in the item, and the vertical centre is shifted by the padding
        // that getBottomOffset returns.
        int padding = itemText.getBottomOffset(textPadding);
        // Example: width 156, text width 100, height 56, text height 40, padding 4 gives left 28,
        // top (56-40+4)>>1 = 10, right 128, bottom (56+40+4)>>1 = 50.
        itemText.setRect((width - itemText.getTextWidth()) >> 1,
                (height - itemText.getTextHeight() + padding) >> 1,
                (width + itemText.getTextWidth()) >> 1,
                (height + itemText.getTextHeight() + padding) >> 1);

        itemWidth = width;
        itemHeight = height;
        super.measureSize(width, height, force);

        // Underline and background are placed after the text rect and cached size are final, since
        // both read them.
        layoutUnderline();
        layoutMenuBackground();

    }

    /**
     * The underline is centred horizontally on the text and starts 6 below it; example: text rect
     * left 28, text width 100, underline 40 wide gives left 28+30 = 58, right 28+70 = 98.
     */
    private void layoutUnderline() {
        if (underline.hasDrawable()) {
            Rect rect = itemText.getRect();
            int textWidth = itemText.getTextWidth();
            int textHeight = itemText.getTextHeight();
            int indicatorWidth = underline.getDrawableWidth();
            int indicatorHeight = underline.getDrawableHeight();
            int paddingTop = 6;

            int left = rect.left + ((textWidth - indicatorWidth) >> 1);
            int top = rect.top + textHeight + paddingTop;
            int right = rect.left + ((textWidth + indicatorWidth) >> 1);
            int bottom = top + indicatorHeight;

            underline.setRect(left, top, right, bottom);
        }
    }

    /**
     * The background is always 96 tall, centred vertically on itemHeight, and spills past the item
     * by 50 per side in large mode or 20 in small mode; with itemHeight 56 the top is -20 and the
     * bottom 76.
     */
    private void layoutMenuBackground() {
        if (menuBackground.hasDrawable()) {
            if (largeSize) {
                menuBackground.setRect(-50 , (itemHeight - 96) >> 1, itemWidth + 50 , (itemHeight + 96) >> 1);
            }else {
                menuBackground.setRect(-20 , (itemHeight - 96) >> 1,  itemWidth + 20 , (itemHeight + 96) >> 1);
            }
        }
    }

    /**
     * A value of 0 or less turns that bound off; a pair where both are positive and max is below
     * min is ignored, and unchanged values skip the relayout.
     */
    public void setWidthRange(int maxWidth, int minWidth) {

        if (maxWidth > 0 && minWidth > 0 && maxWidth < minWidth) return;

        if (this.maxWidth != maxWidth || this.minWidth != minWidth) {
            this.maxWidth = maxWidth;
            this.minWidth = minWidth;

            markDirtyAndRequestLayout();
        }
    }

    /**
     * Only an actual change of mode requests a relayout, since height, padding and background
     * spill all depend on it.
     */
    public void setSizeType(boolean largeSize) {
        if (this.largeSize != largeSize) {
            this.largeSize = largeSize;
            markDirtyAndRequestLayout();
        }
    }
    /**
     * Switches the overflow behaviour of the single text line between scrolling and a trailing
     * ellipsis.
     */
    public void setNeedMarquee(boolean enable) {
        if (enable) {
            itemText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            itemText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
