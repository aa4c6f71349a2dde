/*
 * Renders a rounded film information panel with these parts: a plain background or a gradient that
 * replaces it, a title and subtitle on the left, a cover near the top-right, and one of two badge
 * images. Setters store text, drawables or layout fields and request a layout. onMeasure then
 * fills the component with both background layers, derives the text width from the component width
 * and padding, and stacks the subtitle under the title starting from the top offset. It places the
 * cover and badges at fixed offsets from the edges. applyBackgroundColor turns a start and end
 * color pair into a top-to-bottom gradient, which hides the plain background.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.cardstyle.CssColorHelper;
import app.shapes.GradientBuilder;
import layout.ComponentLayout.LayoutSize;
import jq.ColorParser;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

/**
 * 电影背景信息组件
 */

public class FilmBackgroundInfoComponent extends TVBaseComponent {

    ImageComponent backgroundImage;
    ImageComponent gradientImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    ImageComponent coverImage;

    ImageComponent leftBadge;
    ImageComponent rightBadge;

    /**
     * The title's top edge. onCreate resets it to 32, and setTopOffset changes it.
     */
    private int topOffset;
    /**
     * Extra height added below the subtitle's text height, which grows its bounds downward.
     */
    private int extraHeight = 0;

    /**
     * When true, onMeasure reserves another 204 units (172 plus one padding) to the right of the
     * text area.
     */
    private boolean hasExtraPadding = false;

    /**
     * @return 面板顶部的偏移量
     */
    private int getTopOffset() {
        return topOffset;
    }

    ///////////////////////////////////////////////setter///////////////////////////////////////////////
    public void setCoverDrawable(Drawable cover) {
        coverImage.setDrawable(cover);
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        titleText.setTextIfChanged(title);

        // The title also becomes the component's content description.
        setContentDescription(title);

        requestLayout();
    }

    public void setExtraHeight(int extraPadding) {
        this.extraHeight = extraPadding;
        requestLayout();
    }

    @Override
    protected void onMeasure(int w, int h, boolean sizeChanged, ComponentLayout.LayoutSize out) {
        int width = getWidth();
        int height = getHeight();

        backgroundImage.setVisibleBounds(0, 0, width, height);
        gradientImage.setVisibleBounds(0, 0, width, height);

        // The text width is the component width minus 32 padding on each side, less another 204
        // when extra padding is on. For width 900 this gives 836, or 632 with extra padding.
        int maxWidth = width - getHorizontalPadding() * 2 - (hasExtraPadding ? (172 + getHorizontalPadding()) : 0);

        titleText.setMaxWidthDesign(maxWidth);
        subtitleText.setMaxWidthDesign(maxWidth);

        int titleLeft = getHorizontalPadding();
        int titleTop = getTopOffset();
        // Title and subtitle bounds follow each text's measured width, capped by maxWidth above.
        int titleRight = titleLeft + titleText.getWidthDesign();
        int titleBottom = titleTop + titleText.getHeightDesign();
        titleText.setVisibleBounds(titleLeft, titleTop, titleRight, titleBottom);

        int subTitleLeft = titleLeft;
        // The subtitle starts 12 below the title's bottom.
        int subTitleTop = titleBottom + 12;

        int subTitleRight = subTitleLeft + subtitleText.getWidthDesign();
        int subTitleBottom = subTitleTop + subtitleText.getHeightDesign() + extraHeight;

        subtitleText.setVisibleBounds(subTitleLeft, subTitleTop, subTitleRight, subTitleBottom);

        int coverRight = width - 56;
        int coverLeft = coverRight - 284;
        // The cover is 284 wide, ends 56 in from the right edge, and starts 40 above the top. With
        // width 900 it spans 560 to 844 across and -40 to 158 down.
        coverImage.setVisibleBounds(coverLeft, -40, coverRight, 158);

        leftBadge.setVisibleBounds(0, 0, 340, 340);

        // The right badge is 340 by 340, flush with the right edge, and like the cover starts 40
        // above the top.
        rightBadge.setVisibleBounds(width - 340, -40, width, 300);

        out.setSize(width, height);
    }

    public void setTopOffset(int value) {
        this.topOffset = value;
        requestLayout();
    }

    public void setLeftBadgeDrawable(Drawable left) {
        leftBadge.setDrawable(left);
        requestLayout();
    }

    public void setSubtitle(CharSequence desc) {
        // When the component is not yet created, the call does nothing. An empty or null subtitle
        // hides the element instead of leaving blank space.
        if (isCreated()) {
            subtitleText.setText(desc);
            subtitleText.setVisible(!TextUtils.isEmpty(desc));
            requestLayout();
        }
    }

    public void setTitleSize(int size) {
        // Non-positive sizes are ignored, so the previous size stays in place.
        if (size > 0) {
            titleText.setTextSizeDesign(size);
        }
    }

    public void setSubtitleSize(int size) {
        if (size > 0) {
            subtitleText.setTextSizeDesign(size);
        }
    }

    public void setSubtitleText(String text) {
        // Only text that passes ColorParser's validity check is used. It becomes colored text
        // built with two resource colors and goes through setSubtitle, so the created check and
        // the hide-on-empty rule still apply.
        if (!TextUtils.isEmpty(text) && ColorParser.isValidColor(text)) {
            setSubtitle(
                    ColorParser.createColoredText(text, DrawableGetter.getColor(ResourceIds.resourceIdLowerX2),
                            DrawableGetter.getColor(ResourceIds.resourceIdD2)));
        }
    }

    /**
     * Places the title and subtitle directly at a given width instead of requesting a layout. Both
     * use the current top offset and the 32 left padding, and the next onMeasure recomputes their
     * bounds from the component width.
     */
    public void setTextWidth(int textWidth) {
        int left = getHorizontalPadding();
        int titleTop = getTopOffset();
        int subtitleTop = titleTop;
        int titleHeight = titleText.getHeightDesign();
        int subtitleHeight = subtitleText.getHeightDesign();

        titleText.setMaxWidthDesign(textWidth);
        titleText.setVisibleBounds(left, titleTop, left + textWidth, titleTop + titleHeight);

        subtitleText.setMaxWidthDesign(textWidth);
        subtitleText.setVisibleBounds(left, subtitleTop, left + textWidth, subtitleTop + subtitleHeight);
    }

    public void setBadgeType(int type) {
        // Type 1 shows only the left badge and type 2 only the right badge. Any other value hides
        // both.
        boolean isRight = type == 2;
        boolean isLeft = type == 1;
        leftBadge.setVisible(isLeft);
        rightBadge.setVisible(isRight);
    }

    public ImageComponent getGradientImage() {
        return gradientImage;
    }

    public ImageComponent getRightBadge() {
        return rightBadge;
    }

    public ImageComponent getCoverImage() {
        return coverImage;
    }

    public ImageComponent getLeftBadge() {
        return leftBadge;
    }

    private int getHorizontalPadding() {
        return 32;
    }

    // 修改背景色
    public boolean applyBackgroundColor(BackgroundColor backgroundColor) {
        // Returns false and leaves the current background untouched when the color object is null
        // or either color string is empty.
        if (backgroundColor == null) {
            return false;
        }
        String startColorStr = backgroundColor.startColor;
        String endColorStr = backgroundColor.endColor;
        if (TextUtils.isEmpty(startColorStr) || TextUtils.isEmpty(endColorStr)) {
            return false;
        }
        //背景色解析,只支持从上往下的样式
        int startColor = CssColorHelper.parseColorOrDefault(startColorStr, Color.BLACK);
        // Each string is parsed with black passed as the default color.
        int endColor = CssColorHelper.parseColorOrDefault(endColorStr, Color.BLACK);
        GradientBuilder builder = GradientBuilder.create();
        builder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Two stops at 0 and 1 run the start color at the top into the end color at the bottom.
        builder.setColorsAndPositions(new int[]{startColor, endColor}, new float[]{0, 1});
        setGradientDrawable(builder);
        return true;
    }

    public void setGradientDrawable(Drawable value) {
        gradientImage.setDrawable(value);
        // The plain background shows only while no gradient is set. Passing null brings it back.
        backgroundImage.setVisible(value == null);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, gradientImage, leftBadge, rightBadge, coverImage, titleText, subtitleText);

        // Both background layers are rounded on every corner with the same border width, so they
        // match in shape.
        backgroundImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        backgroundImage.applyRoundType(RoundType.ALL);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.resourceIdD2));

        gradientImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        gradientImage.applyRoundType(RoundType.ALL);

        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdLowerX2));
        titleText.setTextSizeDesign(40);
        titleText.setFakeBold(true);
        titleText.setMaxLines(1);
        titleText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdG2));
        subtitleText.setTextSizeDesign(28);
        subtitleText.setMaxLines(1);
        subtitleText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);

        // These values are reset on every create, so any set before creation are overwritten.
        hasExtraPadding = false;
        topOffset = 32;
    }

    public void setHasExtraPadding(boolean hasExtraPadding) {
        this.hasExtraPadding = hasExtraPadding;
        requestLayout();
    }

    public void setRightBadgeDrawable(Drawable right) {
        rightBadge.setDrawable(right);
        requestLayout();
    }
}
