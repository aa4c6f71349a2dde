/*
 * Lays out a poster card from pairs of canvases, one set for the unfocused look and one for the
 * focused look, over a 512-high image area. A title row sits at y 528 and a tag and subtitle row
 * at y 592. Most setters write the same text or drawable into both canvases of a pair and request
 * layout; setTag and setSecondTag also measure tag widths and rerun updateSizes, which derives
 * minWidth and maxWidth. The two layout hooks then choose textStartX and tagAlpha from the
 * component width and place the title, tags and subtitle, hiding the subtitle when too little room
 * is left. One Paint and the isTextFitting flag are shared by all of these passes.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.OverlayCanvas;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class ThreeFeedsPosterComponent extends CPPosterComponent {
    TextCanvas titleText;
    TextCanvas subtitleText;
    DrawableCanvas subtitleBackground;
    DrawableCanvas subtitleBackgroundFocused;
    TextCanvas orangeTagText;
    TextCanvas whiteTagText;
    DrawableCanvas bottomGradient;
    TextCanvas titleTextFocused;
    TextCanvas subtitleTextFocused;
    TextCanvas orangeTagTextFocused;
    TextCanvas grayTagFocusedText;
    TextCanvas firstLineText;
    DrawableCanvas firstLineGradient;
    TextCanvas secondLineText;
    DrawableCanvas secondLineGradient;
    DrawableCanvas posterImage;
    DrawableCanvas cornerIcon;
    DrawableCanvas cornerIconFocused;

    DrawableCanvas focusGradient;
    DrawableCanvas unfocusBottomGradient;

    OverlayCanvas focusBorder;


    private boolean defaultVisible = true;
    /**
     * Reassigned on every layout pass: 28 when the component is 366 wide, otherwise 36. minWidth
     * and maxWidth below copy its starting value of 36.
     */
    private int horizontalMargin = 36;
    /**
     * Measured tag widths in pixels at text size 28; the first is capped at 100 by
     * measureTagWidth. Zero means no tag, and that tag is then left out of the row arithmetic.
     */
    private int firstTagWidth = 0;
    private int secondTagWidth = 0;
    /**
     * When true, onMeasure hides the poster image and shows the focus mask, and the unfocused
     * subtitle needs 150 pixels instead of 28.
     */
    private boolean focusMode = false;

    /**
     * Range of tag-row widths from updateSizes: minWidth covers the first tag alone, maxWidth both
     * tags, clamped at 876.
     */
    private int minWidth = horizontalMargin;
    private int maxWidth = horizontalMargin;
    /**
     * Left edge of the subtitle background; the subtitle text starts 28 pixels further right. The
     * layout hooks set it only at widths 912 and 366, so other widths keep the last value.
     */
    private int textStartX = 0;
    /**
     * Alpha for the second tag and its icon: 255 at width 912 and 0 at 366, which makes the second
     * tag invisible on the narrow card.
     */
    private int tagAlpha = 0;

    /**
     * Starts true so that the first measure pass runs updateSizes; setSecondTag and setTag
     * recompute the sizes straight away.
     */
    private boolean needsRecalculation = true;
    /**
     * Used only for measuring. Its text size is changed before each measurement, so
     * measureTextWidth depends on whatever size the caller set last.
     */
    private Paint paint;
    /**
     * Written by updateSizes and by both layout methods, so whichever ran last wins;
     * setFocusedTextVisible reads it to keep a subtitle hidden when it had no room.
     */
    private boolean isTextFitting = true;

    public ThreeFeedsPosterComponent() {
        paint = new Paint();
    }

    @Override
    public void setupViews() {
        super.setupViews();

        addElementBefore(rootView, posterImage, new Element[]{unfocusBottomGradient, focusGradient, focusBorder});
        addElementBefore(cornerMark, titleText, new Element[]{subtitleBackground, subtitleText, orangeTagText, whiteTagText,
                bottomGradient, titleTextFocused, subtitleBackgroundFocused, subtitleTextFocused, orangeTagTextFocused,
                grayTagFocusedText, firstLineGradient, cornerIcon, firstLineText, secondLineGradient, cornerIconFocused,
                secondLineText});

        // Each unfocused canvas here is paired with one in the focused list below: titleText with
        // titleTextFocused, whiteTagText with grayTagFocusedText, firstLine with secondLine,
        // cornerIcon with cornerIconFocused, and so on.
        setUnfocusedElements(new Element[]{unfocusBottomGradient, titleText, subtitleBackground, subtitleText, orangeTagText,
                whiteTagText, firstLineGradient, cornerIcon, firstLineText});
        setFocusedElements(focusGradient, bottomGradient, titleTextFocused, subtitleBackgroundFocused, subtitleTextFocused,
                orangeTagTextFocused, grayTagFocusedText, secondLineGradient, cornerIconFocused, secondLineText);

        focusGradient.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_w852h456));
        // The focus gradient and both line gradients start hidden; setFocusGradientVisible and
        // setSecondLine turn them on.
        focusGradient.setVisible(false);
        firstLineGradient.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852));
        firstLineGradient.setVisible(false);
        secondLineGradient.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852));
        secondLineGradient.setVisible(false);
        bottomGradient.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852_bottom));
        unfocusBottomGradient.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852_unfocus_bottom));

        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        orangeTagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_orange_100));
        whiteTagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        firstLineText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        secondLineText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));

        titleTextFocused.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        subtitleTextFocused.setTextColor(DrawableGetter.getColor(R.color.ui_color_gray_3_100));
        orangeTagTextFocused.setTextColor(DrawableGetter.getColor(R.color.ui_color_orange_100));
        grayTagFocusedText.setTextColor(DrawableGetter.getColor(R.color.ui_color_gray_3_100));

        firstLineText.setTextSize(28.0F);
        secondLineText.setTextSize(28.0F);
        titleText.setTextSize(36.0F);
        subtitleText.setTextSize(28.0F);
        orangeTagText.setTextSize(28.0F);
        whiteTagText.setTextSize(28.0F);
        titleTextFocused.setTextSize(36.0F);
        subtitleTextFocused.setTextSize(28.0F);
        orangeTagTextFocused.setTextSize(28.0F);
        grayTagFocusedText.setTextSize(28.0F);

        // Both orange tag canvases share one background and the 100-pixel max width set below, the
        // same cap that measureTagWidth applies to firstTagWidth.
        orangeTagText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_orange_curve_radius_2));
        orangeTagTextFocused.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_orange_curve_radius_2));
        whiteTagText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_white_10_curve_radius_2));
        grayTagFocusedText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_gray_10_curve_radius_2));

        subtitleText.setGravity(17);
        orangeTagText.setGravity(17);
        whiteTagText.setGravity(17);
        subtitleTextFocused.setGravity(17);
        orangeTagTextFocused.setGravity(17);
        grayTagFocusedText.setGravity(17);

        titleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        orangeTagText.setEllipsize(TextUtils.TruncateAt.END);
        orangeTagText.setMaxWidth(100);
        whiteTagText.setEllipsize(TextUtils.TruncateAt.END);
        // The focused title scrolls as a marquee; the other texts end in an ellipsis on one line,
        // until layoutPosterFocused switches the focused subtitle.
        titleTextFocused.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleTextFocused.setEllipsize(TextUtils.TruncateAt.END);
        orangeTagTextFocused.setEllipsize(TextUtils.TruncateAt.END);
        orangeTagTextFocused.setMaxWidth(100);
        grayTagFocusedText.setEllipsize(TextUtils.TruncateAt.END);

        titleText.setMaxLines(1);
        subtitleText.setMaxLines(1);
        orangeTagText.setMaxLines(1);
        whiteTagText.setMaxLines(1);
        titleTextFocused.setMaxLines(1);
        subtitleTextFocused.setMaxLines(1);
        orangeTagTextFocused.setMaxLines(1);
        grayTagFocusedText.setMaxLines(1);

        focusBorder.setVisible(false);
        setRoundType(RoundType.TOP, RoundType.TOP);

        // The poster rounds only its top corners, using the design border width as the radius.
        posterImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterImage.setRoundType(RoundType.TOP);
        posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected void onMeasure(int width, int height, boolean changed, ComponentLayout.LayoutSize layout) {
        super.onMeasure(width, height, changed, layout);
        // The gradient, border and poster all cover the top 512 pixels at full width. The line
        // gradients cover the top 100, behind the corner icon (y 19 to 75) and the line text (y 30
        // to 66).
        focusGradient.setDesignRect(0, 0, getWidth(), 512);
        firstLineGradient.setDesignRect(0, 0, getWidth(), 100);
        secondLineGradient.setDesignRect(0, 0, getWidth(), 100);
        focusBorder.setDesignRect(0, 0, getWidth(), 512);
        posterImage.setDesignRect(0, 0, getWidth(), 512);

        if (focusMode) {
            posterImage.setVisible(false);
            focusMaskView.setVisible(true);
        } else {
            posterImage.setVisible(true);
            focusMaskView.setVisible(false);
        }
    }

    @Override
    protected void markUnfocusedLayout(int width, int height, int k) {
        super.markUnfocusedLayout(width, height, k);
        if (needsRecalculation) {
            updateSizes();
        }

        // At width 912 the subtitle follows both tags (maxWidth) and the second tag is opaque. At
        // 366 it follows only the first tag (minWidth) and the second tag is transparent. Other
        // widths keep the previous values.
        if (getWidth() == 912) {
            setTextStartX(maxWidth);
            setTagAlpha(255);
        } else if (getWidth() == 366) {
            setTextStartX(minWidth);
            setTagAlpha(0);
        }
        layoutPoster(width, height);
    }

    public void layoutPoster(int width, int height) {
        // At width 366, for example, the title gets 366 - 56 = 310 pixels, from x 28 to 338.
        horizontalMargin = getWidth() == 366 ? 28 : 36;
        titleText.setMaxWidth(width - horizontalMargin * 2);
        titleText.setDesignRect(horizontalMargin, 528, width - horizontalMargin, 576);
        unfocusBottomGradient.setDesignRect(0, 512, width, height);
        cornerIcon.setDesignRect(28, 19, 84, 75);
        // Line text runs from x 104 to width - 148, to the right of the corner icon at 28..84, so
        // its max width is width - 252.
        firstLineText.setMaxWidth(width - 252);
        firstLineText.setDesignRect(104, 30, width - 148, 66);

        // Worked example at width 912, margin 36, firstTagWidth 60, secondTagWidth 100: the orange
        // tag spans 36..104 (8 padding), startX moves past it plus a 16 gap to 120, and endX = 120
        // + 100 + 8 = 228.
        int startX = horizontalMargin;
        int endX = startX + secondTagWidth + 8;
        if (firstTagWidth > 0) {
            orangeTagText.setDesignRect(startX, 592, startX + firstTagWidth + 8, 628);
            startX = startX + firstTagWidth + 8 + 16;
            endX = startX + secondTagWidth + 8;
        }

        if (secondTagWidth > 0) {
            whiteTagText.setMaxWidth(width - horizontalMargin - startX);
            // A second tag that would pass the right margin is clipped there and ellipsized by the
            // max width set above; in the example 228 is below 876, so the tag keeps 120..228.
            if (endX > (width - horizontalMargin)) {
                whiteTagText.setDesignRect(startX, 592, width - horizontalMargin, 628);
            } else {
                whiteTagText.setDesignRect(startX, 592, endX, 628);
            }
            whiteTagText.setAlpha(tagAlpha);
            whiteTagText.getIconDrawable().setAlpha(tagAlpha);
        }

        // The subtitle row does not use the tag positions above; it starts from textStartX, which
        // the hooks took from minWidth or maxWidth.
        startX = textStartX + 22; // left margin

        // The paint must be at size 28 before measuring, because measureTextWidth uses whatever
        // size is currently set.
        paint.setTextSize(28.0F);
        int textWidth = measureTextWidth(subtitleText.getText());
        // An empty subtitle measures 0, so its rects and visibility are left as they were.
        if (textWidth > 0) {
            // With textStartX 244, the background spans 244..266, the text starts at 272, and at
            // width 912 it may use 912 - 36 - 272 = 604 pixels.
            subtitleBackground.setDesignRect(textStartX, 592, startX, 610);
            startX = startX + 6;  // internal margin

            int subtitleTextWidthMax = width - horizontalMargin - startX;
            // Below the threshold (150 in focusMode, else 28) the subtitle and its background are
            // hidden and isTextFitting records it; their rects are still set below.
            if (subtitleTextWidthMax < (focusMode ? 150 : 28)) {
                isTextFitting = false;
                subtitleBackground.setVisible(false);
                subtitleText.setVisible(false);
            } else {
                isTextFitting = true;
                subtitleBackground.setVisible(true);
                subtitleText.setVisible(true);
            }

            subtitleText.setMaxWidth(subtitleTextWidthMax);
            // Text wider than its room gets a rect out to width - 40 and is ellipsized by the max
            // width; otherwise the rect is the measured width plus 8.
            if (textWidth > subtitleTextWidthMax) {
                subtitleText.setDesignRect(startX, 592, width - 40, 628);
            } else {
                subtitleText.setDesignRect(startX, 592, startX + textWidth + 8, 628);
            }
        }
    }

    /**
     * Returns the truncated pixel width at the paint's current text size, or 0 for null or empty
     * text.
     */
    private int measureTextWidth(CharSequence text) {
        int tagWidth = 0;
        if (!TextUtils.isEmpty(text)) {
            // Measures any CharSequence, plain or styled, over its full length.
            tagWidth = (int) paint.measureText(text, 0, text.length());
        }
        return tagWidth;
    }

    /**
     * Mirrors markUnfocusedLayout for the focused canvases, with the same width-based choice of
     * textStartX and tagAlpha.
     */
    @Override
    protected void markFocusedLayout(int width, int height, int tag) {
        super.markFocusedLayout(width, height, tag);
        if (needsRecalculation) {
            updateSizes();
        }

        if (getWidth() == 912) {
            setTextStartX(maxWidth);
            setTagAlpha(255);
        } else if (getWidth() == 366) {
            setTextStartX(minWidth);
            setTagAlpha(0);
        }

        layoutPosterFocused(width, height);
    }

    public void layoutPosterFocused(int width, int height) {
        horizontalMargin = getWidth() == 366 ? 28 : 36;
        titleTextFocused.setMaxWidth(width - horizontalMargin * 2);
        titleTextFocused.setDesignRect(horizontalMargin, 528, width - horizontalMargin, 576);
        // The focused bottom gradient reaches 4 pixels past each side and starts at y 511, one
        // pixel inside the poster area; any lift from setBottomGradientLifted is undone here.
        bottomGradient.setDesignRect(-4, 511, width + 4, height + 4);
        cornerIconFocused.setDesignRect(28, 19, 84, 75);
        secondLineText.setMaxWidth(width - 252);
        secondLineText.setDesignRect(104, 30, width - 148, 66);


        // The focused title is measured at its 36 size. The focused subtitle switches to marquee
        // only on a 366-wide layout whose title fits within width - 2 * margin; otherwise it
        // ellipsizes.
        paint.setTextSize(36.0F);
        if (measureTextWidth(titleTextFocused.getText()) < (width - horizontalMargin * 2) && width == 366) {
            subtitleTextFocused.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            subtitleTextFocused.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Same tag arithmetic as layoutPoster, applied to the focused tag canvases.
        int startX = horizontalMargin;
        int endX = startX + secondTagWidth + 8;
        if (firstTagWidth > 0) {
            orangeTagTextFocused.setDesignRect(startX, 592, startX + firstTagWidth + 8, 628);
            startX = startX + firstTagWidth + 8 + 16;
            endX = startX + secondTagWidth + 8;
        }

        if (secondTagWidth > 0) {
            grayTagFocusedText.setMaxWidth(width - horizontalMargin - startX);
            if (endX > (width - horizontalMargin)) {
                grayTagFocusedText.setDesignRect(startX, 592, width - horizontalMargin, 628);
            } else {
                grayTagFocusedText.setDesignRect(startX, 592, endX, 628);
            }
            grayTagFocusedText.setAlpha(tagAlpha);
            grayTagFocusedText.getIconDrawable().setAlpha(tagAlpha);
        }

        startX = textStartX + 22; // left margin

        // Resets the size from the 36 used for the title above; without this the subtitle would be
        // measured at the title size.
        paint.setTextSize(28.0F);
        int textWidth = measureTextWidth(subtitleTextFocused.getText());

        //文本背景
        if (textWidth > 0) {
            subtitleBackgroundFocused.setDesignRect(textStartX, 592, startX, 610);
            startX = startX + 6;  // internal margin

            int subtitleTextWidthMax = width - horizontalMargin - startX;
            // Unlike the unfocused pass, the focused subtitle always needs at least 150 pixels,
            // whatever focusMode is.
            if (subtitleTextWidthMax < 150) {
                isTextFitting = false;
                subtitleBackgroundFocused.setVisible(false);
                subtitleTextFocused.setVisible(false);
            } else {
                isTextFitting = true;
                subtitleBackgroundFocused.setVisible(true);
                subtitleTextFocused.setVisible(true);
            }

            subtitleTextFocused.setMaxWidth(subtitleTextWidthMax);
            if (textWidth > subtitleTextWidthMax) {
                subtitleTextFocused.setDesignRect(startX, 592, width - 40, 628);
            } else {
                subtitleTextFocused.setDesignRect(startX, 592, startX + textWidth + 8, 628);
            }

        }
    }

    /**
     * Sets size 28 itself and measures the text with no cap, so a long second tag can push the
     * width in updateSizes past 876.
     */
    private int measureSubtitleWidth(CharSequence text) {
        paint.setTextSize(28.0F);
        int tagWidth = 0;
        if (!TextUtils.isEmpty(text)) {
            tagWidth = (int) paint.measureText((String) text);
        }
        return tagWidth;
    }

    /**
     * Caps the first tag at 100 pixels, the max width of the orange tag canvases, so their rects
     * and minWidth match the ellipsized text.
     */
    private int measureTagWidth(CharSequence text) {
        paint.setTextSize(28.0F);
        int tagWidth = measureTextWidth(text);
        return tagWidth > 100 ? 100 : tagWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    // The tag row is measured from a fixed 36px start, independent of the current margin.
    public void updateSizes() {
        // Worked example with firstTagWidth 60 and secondTagWidth 100: minWidth = 60 + 54 = 114,
        // width = 60 + 36 + 8 + 16 + 100 + 8 = 228, maxWidth = 228 + 16 = 244. With no tags both
        // stay 36, and a total above 876 sets maxWidth to 876 and marks the text as not fitting.
        int width = 36 + secondTagWidth + 8;
        minWidth = 36;
        maxWidth = 36;
        if (firstTagWidth > 0) {
            minWidth = firstTagWidth + 36 + 8 + 10;
            maxWidth = minWidth;
            width = firstTagWidth + 36 + 8 + 16 + secondTagWidth + 8;
        }

        if (secondTagWidth > 0) {
            if (width > 876) {
                isTextFitting = false;
                maxWidth = 876;
            } else {
                isTextFitting = true;
                width = width + 16;
                maxWidth = width;
            }
        }

        needsRecalculation = false;
    }

    @Override
    public void setMainText(CharSequence text) {
        super.setMainText(text);
        titleText.setText(text);
        titleTextFocused.setText(text);
        requestLayout();
    }

    public void setSecondLine(String text) {
        firstLineText.setText(text);
        secondLineText.setText(text);

        // The line gradients follow whether the text is empty, so an empty line leaves no gradient
        // band behind the icon.
        if (!TextUtils.isEmpty(text)) {
            firstLineGradient.setVisible(true);
            secondLineGradient.setVisible(true);
        } else {
            firstLineGradient.setVisible(false);
            secondLineGradient.setVisible(false);
        }
        requestLayout();
    }

    @Override
    public void layoutImages(int w, int h) {
        super.layoutImages(w, h);
        // The highlight reaches past the component by the large border on every side; its bottom
        // follows getHeight() rather than h.
        highlightImage.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(),
                w + DesignUIUtils.getBorderLarge(), getHeight() + DesignUIUtils.getBorderLarge());
    }

    public void setCornerIcon(Drawable drawable) {
        cornerIcon.setDrawable(drawable);
        cornerIconFocused.setDrawable(drawable);
        requestLayout();
    }

    public DrawableCanvas getCornerIcon() {
        return cornerIcon;
    }

    public void setSubtitle(CharSequence text) {
        subtitleText.setText(text);
        subtitleTextFocused.setText(text);
        requestLayout();
    }

    public void setTag(CharSequence text) {
        orangeTagText.setText(text);
        orangeTagTextFocused.setText(text);
        // The width is updated here and minWidth and maxWidth are recomputed from it.
        firstTagWidth = measureTagWidth(text);
        updateSizes();
        requestLayout();
    }

    public void setSecondTag(String secondTagText) {
        whiteTagText.setText(secondTagText);
        grayTagFocusedText.setText(secondTagText);
        secondTagWidth = measureSubtitleWidth(secondTagText);
        updateSizes();
        requestLayout();
    }

    @Override
    public int getPosterWidth() {
        // Poster width and height both return the same poster size.
        return getPosterSize();
    }

    public void setTitleFocusedColor(int color) {
        titleTextFocused.setTextColor(color);
    }

    public void setSubtitleFocusedColor(int color) {
        subtitleTextFocused.setTextColor(color);
    }

    public void setTitleFontSize(int fontSize) {
        titleText.setTextSize((float) fontSize);
        titleTextFocused.setTextSize((float) fontSize);
        requestLayout();
    }

    public void setBottomGradient(Drawable drawable) {
        bottomGradient.setDrawable(drawable);
    }

    @Override
    public int getPosterHeight() {
        return getPosterSize();
    }

    public DrawableCanvas getSubtitleBackground() {
        return subtitleBackground;
    }

    public void setSubtitleBackground(Drawable drawable) {
        subtitleBackground.setDrawable(drawable);
    }

    public DrawableCanvas getSubtitleBackgroundFocused() {
        return subtitleBackgroundFocused;
    }

    public void setSubtitleBackgroundFocused(Drawable drawable) {
        subtitleBackgroundFocused.setDrawable(drawable);
    }

    /**
     * The focused subtitle and its background show only if the last layout or updateSizes left
     * isTextFitting true, so re-showing text does not bring back a subtitle that had no room.
     */
    public void setFocusedTextVisible(boolean visible) {
        titleTextFocused.setVisible(visible);
        subtitleTextFocused.setVisible(visible && isTextFitting);
        subtitleBackgroundFocused.setVisible(visible && isTextFitting);
        grayTagFocusedText.setVisible(visible);
        orangeTagTextFocused.setVisible(visible);
    }

    public void setFocusGradientVisible(boolean visible) {
        focusGradient.setVisible(visible);
    }

    public void setBottomGradientLifted(boolean lift) {
        if (lift) {
            // Lifting moves the top of the gradient from 511 up to 487, 24 pixels higher.
            bottomGradient.setDesignRect(-4, 487, getWidth() + 4, getHeight() + 4);
        } else {
            bottomGradient.setDesignRect(-4, 511, getWidth() + 4, getHeight() + 4);
        }

    }

    public DrawableCanvas getPosterImage() {
        return posterImage;
    }

    public void setPosterImage(Drawable drawable) {
        posterImage.setDrawable(drawable);
    }

    public void setFocusedTagVisible(boolean visible) {
        secondLineGradient.setVisible(visible);
        secondLineText.setVisible(visible);
        cornerIconFocused.setVisible(visible);
    }

    /**
     * Takes effect at the next onMeasure, layout and updateFocusState; nothing is laid out again
     * here.
     */
    public void setFocusMode(boolean focusMode) {
        this.focusMode = focusMode;
    }

    /**
     * The layout hooks overwrite this at widths 912 and 366, so a value set here lasts only at
     * other widths.
     */
    public void setTextStartX(int startX) {
        textStartX = startX;
    }

    public void setTagAlpha(int alpha) {
        tagAlpha = alpha;
    }

    @Override
    protected void updateFocusState() {
         // With a focus mask drawable, focusMode shows the mask and otherwise the poster, and the
         // shadow is hidden; without one the mask is hidden and the shadow shown.
         if (focusMaskView.hasDrawable()) {
            if (focusMode) {
                focusMaskView.setVisible(true);
            } else {
                posterImage.setVisible(true);
            }
            shadowView.setVisible(false);
        } else {
            focusMaskView.setVisible(false);
            shadowView.setVisible(true);
        }
        // Runs last so it overrides the branch above: a visible focus gradient or shouldHidePoster
        // hides both the placeholder and the poster image.
        if (focusGradient.isVisible() || shouldHidePoster()) {
            getPlaceholderCanvas().setVisible(false);
            posterImage.setVisible(false);
        }
    }

}
