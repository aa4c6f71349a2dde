/*
 * Draws a highlight poster. A full-size background image sits under the main picture, which covers
 * the top paddingTop rows. A bottom shadow runs below the picture, and a one-line title is centred
 * 44 units below the picture's top edge. A subtitle and a tag share one row near the bottom.
 * onCreate adds the elements and fixes colours, sizes and the tag background. The text setters
 * request layout, and layoutByFocus places everything from width, height and paddingTop.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPPosterHighLightTextBellowPicComponent extends CPPosterComponent {
    ImageComponent posterImage;
    ImageComponent bottomShadow;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable tagText;

    public MarqueeTextDrawable getTagText() {
        return tagText;
    }

    public MarqueeTextDrawable getSubtitleText() {
        return subtitleText;
    }

    /**
     * Builds a shape drawable from the colour of resId with the given corner radius and sets it as
     * the tag's icon drawable behind its text.
     */
    public void setTagBackground(int resId, int radius) {
        Drawable drawable = DrawableGetter
                .getShapeDrawable(DrawableGetter.getColor(resId), radius);
        tagText.setIconDrawable(drawable);
    }

    public void setTagText(CharSequence text) {
        tagText.setTextIfChanged(text);
        requestLayout();
    }

    public void setTitleColor(int resId) {
        titleText.setTextColor(resId);
    }

    public void setSubtitleText(CharSequence text) {
        subtitleText.setTextIfChanged(text);
        requestLayout();
    }

    public void setSubtitleColor(int resId) {
        subtitleText.setTextColor(resId);
    }

    @Override
    public int getDesignHeight() {
        return getContentHeight();
    }

    @Override
    protected void layoutLottie(final int width, final int height) {
        super.layoutLottie(width, height);
    }

    @Override
    public void layoutImages(final int width, final int height) {
        super.layoutImages(width, height);

        // The highlight extends getBorderLarge() beyond the top edge but 4 units less beyond the
        // left, right and bottom edges.
        highlightImage.setVisibleBounds(-DesignUIUtils.getBorderLarge() + 4, -DesignUIUtils.getBorderLarge(),
                width + DesignUIUtils.getBorderLarge() - 4,
                getHeight() + DesignUIUtils.getBorderLarge() - 4);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        // The passed drawable is not used; the fixed highlight focus shadow is always set.
        super.setFocusShadowDrawable(DrawableGetter.getDrawable(R.drawable.high_light_poster_focus_shadow));
    }


    @Override
    public void setContentDesc(CharSequence aCharSequence) {
        super.setContentDesc(aCharSequence);
        titleText.setTextIfChanged(aCharSequence);
    }

    @Override
    public void layoutByFocus(final int width, final int height, final int paddingTop) {
        super.layoutByFocus(width, height, paddingTop);

        final int paddingLeftSize = 24;
        final int paddingRightSize = 24;

        // Text widths leave 24 units on each side, so width 260 gives 212.
        titleText.setMaxWidthDesign(width - paddingLeftSize - paddingRightSize);
        subtitleText.setMaxWidthDesign(width - paddingLeftSize - paddingRightSize);
        tagText.setMaxWidthDesign(width - paddingLeftSize - paddingRightSize);

        int titleTextHeight = titleText.getHeightDesign();
        int tagHeight = 48;
        // The bottom row is 48 high and ends 22 above the bottom: height 400 puts it at 330 to
        // 378.
        int tagY = height - tagHeight - 22;

        // Centres the title on paddingTop + 44. The +1 in the lower half keeps odd heights whole:
        // height 37 spans paddingTop + 26 to paddingTop + 63.
        titleText.setVisibleBounds(paddingLeftSize, paddingTop + 44 - titleTextHeight / 2,
                width - paddingRightSize, paddingTop + 44 + (titleTextHeight + 1) / 2);

        int tagTextWidth = subtitleText.getWidthDesign();
        // The subtitle and tag both start at the left padding on the same row; the tag box is 20
        // units wider than its text.
        subtitleText.setVisibleBounds(paddingLeftSize, tagY, paddingLeftSize + tagTextWidth, tagY + tagHeight);

        int tagWidth = tagText.getWidthDesign();
        tagText.setVisibleBounds(paddingLeftSize, tagY, paddingLeftSize + tagWidth + 20, tagY + tagHeight);

        mainImage.setVisibleBounds(0, 0, width, paddingTop);
        posterImage.setVisibleBounds(0, 0, width, height);
        // The shadow starts 2 units above the picture's bottom edge and runs to the bottom of the
        // card.
        bottomShadow.setVisibleBounds(0, paddingTop - 2, width, height);
    }

    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();
        // Forces the background canvas visible after the parent's visibility update.
        backgroundCanvas.setVisible(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The shadow is registered as the focused element. posterImage goes before mainImage and
        // the shadow before the corner mark in the element list, and the texts are appended last.
        setFocusedElement(bottomShadow);
        addElementBefore(mainImage, posterImage);
        addElementBefore(cornerMark, bottomShadow);
        addElement(titleText, subtitleText, tagText);

        titleText.setTextColor(DrawableGetter.getColor(R.color.primary_text));
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.secondary_text));
        tagText.setTextColor(DrawableGetter.getColor(R.color.tag_text));
        setTagBackground(R.color.tag_bg, DesignUIUtils.DesignConstants.borderWidth);

        titleText.setTextSizeDesign(32.0F);
        subtitleText.setTextSizeDesign(28.0F);
        tagText.setTextSizeDesign(28.0F);

        titleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setEllipsize(TextUtils.TruncateAt.END);

        titleText.setMaxLines(1);
        subtitleText.setMaxLines(1);
        tagText.setMaxLines(1);

        subtitleText.setGravity(Gravity.CENTER_VERTICAL);
        tagText.setGravity(Gravity.CENTER);


        mainImage.setCornerType(RoundType.TOP);
        // Rounds only the top corners, both on the main image and on the component.
        setRoundType(RoundType.TOP, RoundType.TOP);
        posterImage.setDrawable(DrawableGetter.getDrawable(R.drawable.high_light_poster_bg));
        bottomShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.high_light_poster_bottom_shadow));
    }
}
