/*
 * Draws a search result card with a 260 wide poster strip on the left and a text column from x =
 * 284 to 20 short of the right edge. The column holds a keyword-highlighted title, a divider, a
 * subtitle, a description and a tag made of an icon and bordered text. Each onLayout redoes every
 * bound, chaining the rows from the top with minimum heights, so short text does not pull the rows
 * upward. The tag text is held twice and swaps between a focused and an unfocused copy. A badge
 * mask with its own text sits at the bottom of the poster strip.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;

import colors.ColorHelper;
import layout.ComponentLayout;

public class CPSearchEmbedPosterW556H364Component extends CPLottieComponent {
    ColorDrawableView backgroundImage;
    ImageComponent posterImage;
    ImageComponent maskImage;
    ImageComponent posterTagImage;
    ImageComponent coverMaskImage;
    ColorDrawableView dividerView;
    ImageComponent badgeImage;
    MarqueeTextDrawable contentText;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable descriptionText;
    ImageComponent tagIconImage;
    MarqueeTextDrawable leftTextView;
    MarqueeTextDrawable rightTextView;
    ColorDrawableView leftBorderView;
    ColorDrawableView rightBorderView;

    private void layoutViews(int width, int height) {
        this.backgroundImage.setVisibleBounds(0, 0, width, height);
        this.posterImage.setVisibleBounds(0, 0, width, height);
        this.maskImage.setVisibleBounds(-60, -60, width + 60, height + 60);
        this.posterTagImage.setVisibleBounds(0, 0, 260, height);
        this.badgeImage.setVisibleBounds(0, height - 100, 260, height);
        // The column's width is the card width minus 284 on the left and 20 on the right; a 556
        // wide card gives 252.
        int textWidth = (width - 284) - 20;
        this.titleText.setMaxWidthDesign(textWidth);
        this.subtitleText.setMaxWidthDesign(textWidth);
        this.descriptionText.setMaxWidthDesign(textWidth);
        // With every text at its minimum height, the rows are: title 16 to 112, divider 124 to
        // 126, subtitle 138 to 206, description 222 to 252, and the tag from 272 to 318.
        int titleHeight = Math.max(this.titleText.getHeightDesign(), 96);
        this.titleText.setVisibleBounds(284, 16, width - 20, titleHeight + 16);
        int dividerTop = titleHeight + 12 + 16;
        this.dividerView.setVisibleBounds(284, dividerTop, width - 20, dividerTop + 2);
        int subtitleTop = dividerTop + 14;
        int subtitleHeight = Math.max(this.subtitleText.getHeightDesign(), 68);
        this.subtitleText.setVisibleBounds(284, subtitleTop, width - 20, subtitleTop + subtitleHeight);
        int descriptionTop = subtitleTop + subtitleHeight + 16;
        int descriptionHeight = Math.max(this.descriptionText.getHeightDesign(), 30);
        this.descriptionText.setVisibleBounds(284, descriptionTop, width - 20, descriptionTop + descriptionHeight);
        int tagTop = descriptionTop + descriptionHeight + 20;
        // The 40 by 40 icon sits inset by 3 inside the left pill, which runs from 284 to 330 and
        // is 46 high.
        this.tagIconImage.setVisibleBounds(287, tagTop + 3, 327, tagTop + 3 + 40);
        this.leftBorderView.setVisibleBounds(284, tagTop, 330, tagTop + 46);
        this.leftTextView.setVisibleBounds(336, tagTop, 532, tagTop + 46);
        this.rightTextView.setVisibleBounds(336, tagTop, 532, tagTop + 46);
        // The right border runs from 330 to 538, behind the text at 336 to 532, whose 196 width
        // cap is that span.
        this.rightBorderView.setVisibleBounds(330, tagTop, 538, tagTop + 46);
        this.leftTextView.setMaxWidthDesign(196);
        this.rightTextView.setMaxWidthDesign(196);
        int widthDesign = this.contentText.getWidthDesign();
        int heightDesign = this.contentText.getHeightDesign();
        // The badge text sits 20 from the left and 10 above the bottom, as wide as its measured
        // text.
        this.contentText.setVisibleBounds(20, (height - 10) - heightDesign, widthDesign + 20, height - 10);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
    }

    public ImageComponent getPosterImage() {
        return this.posterImage;
    }

    public ImageComponent getPosterTagImage() {
        return this.posterTagImage;
    }

    public ImageComponent getTagImage() {
        return this.tagIconImage;
    }

    public ImageComponent getCoverMaskImage() {
        return this.coverMaskImage;
    }

    public void setTitle(CharSequence charSequence) {
        // Sets the tag, not the main title: every tag part shows only for non-empty text, and both
        // copies get the text.
        boolean hasTitle = !TextUtils.isEmpty(charSequence);
        this.leftBorderView.setVisible(hasTitle);
        this.rightBorderView.setVisible(hasTitle);
        this.tagIconImage.setVisible(hasTitle);
        this.rightTextView.setVisible(hasTitle);
        this.leftTextView.setVisible(hasTitle);
        this.leftTextView.setTextIfChanged(charSequence);
        this.rightTextView.setTextIfChanged(charSequence);
    }

    public void setTexts(String title, String subtitle, String description, String badgeText) {
        // An empty title or subtitle leaves the previous text in place. Line breaks are removed
        // before highlighting, at the pixel size matching each text size.
        if (!TextUtils.isEmpty(title)) {
            this.titleText.setTextIfChanged(CommonUtils2.highlightSpannableWithColorRes(title.replaceAll("\r|\n", ""), ResourceIds.searchKeywordColor, ResourceIds.searchTextColor, AutoDesignUtils.designpx2px(32.0f)));
        }
        if (!TextUtils.isEmpty(subtitle)) {
            this.subtitleText.setTextIfChanged(CommonUtils2.highlightSpannableWithColorRes(subtitle.replaceAll("\r|\n", ""), ResourceIds.searchKeywordColor, ResourceIds.searchTextColor, AutoDesignUtils.designpx2px(28.0f)));
        }
        // The description is always written, even when empty.
        this.descriptionText.setTextIfChanged(description);
        // The badge image and its text show only when badgeText is non-empty.
        boolean isEmpty = TextUtils.isEmpty(badgeText);
        // The badge mask and its text show together, only when badgeText is non-empty.
        this.badgeImage.setVisible(!isEmpty);
        this.contentText.setVisible(!isEmpty);
        this.contentText.setTextIfChanged(badgeText);
        invalidate();
    }

    @Override
    public void onLayout() {
        super.onLayout();
        layoutViews(getWidth(), getHeight());
    }

    public void setFavorite(boolean isFavorite) {
        // The Lottie drawable is hidden either way; only the badge mask drawable depends on the
        // flag.
        if (isFavorite) {
            this.badgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.posterBottomMaskHighlighted));
            this.lottieDrawable.setVisible(false);
        } else {
            this.lottieDrawable.setVisible(false);
            this.badgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.posterBottomMask));
        }
        invalidate();
    }

    public void setCoverMaskWidth(int maskWidth, int maskHeight) {
        // The mask is anchored at the right edge of the 260 wide poster strip and widens to the
        // left by maskWidth.
        this.coverMaskImage.setVisibleBounds(260 - maskWidth, 0, 260, maskHeight);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        this.maskImage.setDrawable(drawable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(this.backgroundImage, this.posterImage, this.posterTagImage, this.coverMaskImage, this.dividerView, this.titleText, this.subtitleText, this.descriptionText, this.badgeImage, this.contentText, this.leftBorderView, this.rightBorderView, this.tagIconImage, this.rightTextView, this.leftTextView, this.maskImage, this.lottieDrawable);
        // The right tag copy, shadow and Lottie show while focused, and the left tag copy shows
        // while not.
        setFocusedElement(this.rightTextView, this.maskImage, this.lottieDrawable);
        setUnFocusElement(this.leftTextView);
        this.tagIconImage.setDrawable(DrawableGetter.getDrawable(R.drawable.tagIcon));
        this.leftBorderView.setRoundType(RoundType.LEFT);
        this.leftBorderView.setBorderWidth(AutoDesignUtils.designpx2px(2.0f));
        this.leftBorderView.setColor(DrawableGetter.getColor(ResourceIds.tagBorder));
        this.rightBorderView.setRoundType(RoundType.RIGHT);
        this.rightBorderView.setBorderWidth(AutoDesignUtils.designpx2px(2.0f));
        // The right border uses the tag border colour passed through ColorHelper.withAlpha with
        // 40, while the left border uses it as is.
        this.rightBorderView.setColor(ColorHelper.withAlpha(DrawableGetter.getColor(ResourceIds.tagBorder), 40));
        this.leftTextView.setTextSizeDesign(26.0f);
        this.leftTextView.setMaxLines(1);
        this.leftTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Gravity 8388627 is start plus vertical centre, for both tag copies.
        this.leftTextView.setGravity(8388627);
        this.leftTextView.setTextColor(DrawableGetter.getColor(ResourceIds.tagText));
        this.rightTextView.setTextSizeDesign(26.0f);
        this.rightTextView.setMaxLines(1);
        this.rightTextView.setEllipsize(TextUtils.TruncateAt.END);
        this.rightTextView.setGravity(8388627);
        this.rightTextView.setTextColor(DrawableGetter.getColor(ResourceIds.tagText));
        this.posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.posterImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        this.posterImage.setRoundCorners(RoundType.ALL);
        this.posterTagImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.posterTagImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        this.posterTagImage.setRoundCorners(RoundType.ALL);
        this.backgroundImage.setRoundType(RoundType.ALL);
        this.backgroundImage.setColor(DrawableGetter.getColor(ResourceIds.posterBackground));
        this.coverMaskImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.titleText.setTextSizeDesign(32.0f);
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleText.setLineSpacingDesign(12.0f, 1.0f);
        // Title and subtitle wrap to two lines with 12 design px of extra spacing; the description
        // keeps one line.
        this.titleText.setMaxLines(2);
        this.subtitleText.setTextSizeDesign(26.0f);
        this.subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryText));
        this.subtitleText.setLineSpacingDesign(12.0f, 1.0f);
        this.subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleText.setMaxLines(2);
        this.descriptionText.setTextSizeDesign(26.0f);
        this.descriptionText.setTextColor(DrawableGetter.getColor(ResourceIds.tertiaryText));
        this.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        this.descriptionText.setMaxLines(1);
        this.contentText.setTextSizeDesign(32.0f);
        this.contentText.setMaxWidthDesign(100);
        this.contentText.setMaxLines(1);
        this.contentText.setTextColor(DrawableGetter.getColor(ResourceIds.badgeText));
        this.contentText.setEllipsize(TextUtils.TruncateAt.END);
        this.dividerView.setColor(DrawableGetter.getColor(ResourceIds.cardBackground));
        // The badge starts with the plain mask, which setFavorite later swaps.
        this.badgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.posterBottomMask));
    }
}
