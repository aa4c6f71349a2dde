/*
 * Lays out one or two single-line texts over a colored backdrop, which is a gradient that starts
 * transparent and fades into a solid block under the poster. updateLayout picks the focused or
 * unfocused pass from isSelected. The focused pass first decides which text may marquee, then
 * counts the visible texts. It uses the single or stacked layout, or hides the backdrop when no
 * text shows. Each layout returns the bottom of the solid block, and the focused pass uses it to
 * size the highlight frame. Subclasses supply every dimension through the abstract getters, while
 * the setters only change content and invalidate, leaving positions to the next layout pass.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.cardstyle.CssColorHelper;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.shapes.GradientBuilder;
import colors.ColorHelper;

public abstract class AbsPosterTextOnPicBgColorBaseComponent extends CPPosterComponent {
    MarqueeTextDrawable primaryText;
    MarqueeTextDrawable secondaryText;
    ImageComponent gradientBg;
    ImageComponent shapeBg;

    /**
     * Yields 0, 1 or 2, and markFocusedLayout branches on exactly these values.
     */
    private int countVisibleTexts() {
        return (primaryText.isVisibleNow() ? 1 : 0) + (secondaryText.isVisibleNow() ? 1 : 0);
    }

    /**
     * The gradient and the solid block always switch together, so the backdrop is never half
     * shown.
     */
    private void setBackgroundsVisible(boolean visible) {
        gradientBg.setVisible(visible);
        shapeBg.setVisible(visible);
    }

    /**
     * The primary text wins when both are visible; the secondary is placed here only when the
     * primary is hidden. Returns the solid block's bottom: for example, top margin 100, background
     * height 60 and bottom padding 20 give a gradient from 100 to 160, a block from 159 to 180 and
     * a return value of 180.
     */
    private int layoutSingleText() {
        int width = getWidth();
        int hPadding = getHorizontalPadding();
        int topY = getVerticalGap();

        if (primaryText.isVisibleNow()) {
            int h = primaryText.getHeightDesign();
            primaryText.setVisibleBounds(hPadding, topY, width - hPadding, topY + h);
        } else if (secondaryText.isVisibleNow()) {
            int h = secondaryText.getHeightDesign();
            secondaryText.setVisibleBounds(hPadding, topY, width - hPadding, topY + h);
        }

        int bgTop = getTopMargin();
        int bgBottom = bgTop + getBgHeight();
        gradientBg.setVisibleBounds(0, bgTop, width, bgBottom);
        // The solid part overlaps the gradient by one pixel to avoid a visible seam.
        int shapeBottom = bgBottom + getBottomPadding();
        shapeBg.setVisibleBounds(0, bgBottom - 1, width, shapeBottom);
        return shapeBottom;
    }

    /**
     * Stacks the secondary text under the primary with the text gap between them; for example,
     * text top 10, primary height 40 and gap 8 put the secondary top at 58. The backdrop uses the
     * stacked top, height and padding, and its block also starts one pixel above the gradient's
     * bottom.
     */
    private int layoutStackedTexts() {
        int width = getWidth();
        int hPadding = getHorizontalPadding();
        int topY = getStackedTextTop();

        int primaryH = primaryText.getHeightDesign();
        primaryText.setVisibleBounds(hPadding, topY, width - hPadding, topY + primaryH);
        int secondaryTop = topY + primaryH + getTextGap();

        secondaryText.setVisibleBounds(hPadding, secondaryTop, width - hPadding, secondaryTop + secondaryText.getHeightDesign());

        int bgTop = getStackedBgTop();
        int bgBottom = bgTop + getStackedBgHeight();
        gradientBg.setVisibleBounds(0, bgTop, width, bgBottom);

        int shapeTop = bgBottom;
        int shapeBottom = shapeTop + getStackedBottomPadding();
        shapeBg.setVisibleBounds(0, shapeTop - 1, width, shapeBottom);
        return shapeBottom;
    }

    /**
     * The first view scrolls without end (loop count -1) and the other is cut with a trailing
     * ellipsis, so at most one text moves at a time.
     */
    private void setTruncation(MarqueeTextDrawable marqueeView, MarqueeTextDrawable endView) {
        marqueeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueeView.setLoopCount(-1);
        endView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Measures both texts against the width left after both side paddings, and reaching the limit
     * counts as overflow. The primary has priority, so when both overflow only the primary
     * marquees. Example: width 400 and padding 20 give a limit of 360, so a primary of 380
     * marquees while the secondary ends with an ellipsis; if neither reaches 360, both use END.
     */
    private void applyEllipsize() {
        int width = getWidth();
        int hPadding = getHorizontalPadding();

        int primaryW = DesignUIUtils.measureTextWidth("" + primaryText.getText(), primaryText.getTextSizeDesign());
        int secondaryW = DesignUIUtils.measureTextWidth("" + secondaryText.getText(), secondaryText.getTextSizeDesign());
        int maxW = width - 2 * hPadding;

        if (primaryW >= maxW) {
            setTruncation(primaryText, secondaryText);
        } else if (secondaryW >= maxW) {
            setTruncation(secondaryText, primaryText);
        } else {
            primaryText.setEllipsize(TextUtils.TruncateAt.END);
            secondaryText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setGradientColor(String colorStr) {
        // An empty or null color falls back to a fixed default.
        String color = TextUtils.isEmpty(colorStr) ? "#232323" : colorStr;
        int colorInt = CssColorHelper.parseColorOrZero(color);
        // The same color is used at alpha 0 at the top, 204 at the midpoint and 255 at the bottom.
        // The gradient therefore fades in over the poster and ends opaque where the solid block,
        // drawn from the same parsed color, begins.
        int startColor = ColorHelper.withAlpha(colorInt, 0);
        int middleColor = ColorHelper.withAlpha(colorInt, 204);
        int endColor = ColorHelper.withAlpha(colorInt, 255);
        GradientBuilder gb = GradientBuilder.create();
        gb.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gb.setColorsAndPositions(new int[]{startColor, middleColor, endColor}, new float[]{0.0f, 0.5f, 1.0f});
        gradientBg.setDrawable(gb);
        shapeBg.setDrawable(DrawableGetter.getShapeDrawable(colorInt, 0));
        invalidate();
    }

    public void setSecondaryText(CharSequence text) {
        secondaryText.setTextIfChanged(text);
        invalidate();
    }

    abstract public int getWidth();

    abstract public int getStackedTextTop();

    abstract public int getHorizontalPadding();

    abstract public int getVerticalGap();

    abstract public int getUnfocusedHeight();

    abstract public int getFocusedHeight();

    abstract public int getStackedBgTop();

    abstract public int getTextGap();

    abstract public int getTopMargin();

    abstract public int getBgHeight();

    abstract public int getStackedBgHeight();

    abstract public int getStackedBottomPadding();

    abstract public int getBottomPadding();

    /**
     * The ellipsis choice runs before layout so the marquee settings match the current texts. With
     * no visible text the backdrop is hidden and the highlight reaches the focused height;
     * otherwise it reaches the solid block's bottom. In every case the highlight extends by the
     * large border on all sides.
     */
    @Override
    protected void markFocusedLayout(int width, int height, int totalHeight) {
        super.markFocusedLayout(width, height, totalHeight);
        applyEllipsize();
        int visibleCount = countVisibleTexts();

        int bottom = 0;
        if (visibleCount == 0) {
            setBackgroundsVisible(false);
            bottom = getFocusedHeight();
        } else if (visibleCount == 1) {
            setBackgroundsVisible(true);
            bottom = layoutSingleText();
        } else if (visibleCount == 2) {
            setBackgroundsVisible(true);
            bottom = layoutStackedTexts();
        }

        highlightImage.setVisibleBounds(-DesignUIUtils.getBorderLarge(),
                                        -DesignUIUtils.getBorderLarge(),
                                        getWidth() + DesignUIUtils.getBorderLarge(),
                                        bottom + DesignUIUtils.getBorderLarge());
    }

    /**
     * The content description is shown as the primary text.
     */
    @Override
    public void setContentDesc(CharSequence contentDesc) {
        primaryText.setTextIfChanged(contentDesc);
        invalidate();
    }

    /**
     * When unfocused, the backdrop shows only if the primary text is visible, and both texts
     * revert to END so any marquee stops. The single-text layout is used even when both texts are
     * visible.
     */
    @Override
    protected void markUnfocusedLayout(int width, int height, int totalHeight) {
        super.markUnfocusedLayout(width, height, totalHeight);
        setBackgroundsVisible(primaryText.isVisibleNow());
        primaryText.setEllipsize(TextUtils.TruncateAt.END);
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);
        layoutSingleText();
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        clipMask.setClipEnabled(false);
        addElement(gradientBg, shapeBg, primaryText, secondaryText);
        setFocusedElements(secondaryText);
        {
            primaryText.setTextColor(DrawableGetter.getColor(R.color.posterPrimaryText));
            primaryText.setTextSizeDesign(28.0f);
            primaryText.setMaxLines(1);
            // The max width equals the space between the side paddings that the layouts use.
            primaryText.setMaxWidthDesign(getWidth() - getHorizontalPadding() * 2);
            primaryText.setEllipsize(TextUtils.TruncateAt.END);
            primaryText.setFakeBold(true);
        }
        {
            secondaryText.setTextColor(DrawableGetter.getColor(R.color.posterSecondaryText));
            secondaryText.setTextSizeDesign(28.0f);
            secondaryText.setMaxLines(1);
            secondaryText.setMaxWidthDesign(getWidth() - getHorizontalPadding() * 2);
            secondaryText.setEllipsize(TextUtils.TruncateAt.END);
            secondaryText.setFakeBold(false);
        }
    }

    /**
     * The selected state chooses the focused pass. Both passes get the unfocused height as height
     * and the focused height as total height.
     */
    @Override
    public void updateLayout() {
        if (isSelected()) {
            markFocusedLayout(getWidth(), getUnfocusedHeight(), getFocusedHeight());
        } else {
            markUnfocusedLayout(getWidth(), getUnfocusedHeight(), getFocusedHeight());
        }
    }
}
