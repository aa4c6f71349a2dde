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

/**
 * Search result card: poster on the left, title, divider, subtitle, description and a tag pill
 * stacked in a column from x 284.
 */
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

    private void layoutViews(int i, int i2) {
        this.backgroundImage.setVisibleBounds(0, 0, i, i2);
        this.posterImage.setVisibleBounds(0, 0, i, i2);
        this.maskImage.setVisibleBounds(-60, -60, i + 60, i2 + 60);
        this.posterTagImage.setVisibleBounds(0, 0, 260, i2);
        this.badgeImage.setVisibleBounds(0, i2 - 100, 260, i2);
        // Text column width leaves 284 on the left and 20 on the right. With width 556: 252.
        int i3 = (i - 284) - 20;
        this.titleText.setMaxWidthDesign(i3);
        this.subtitleText.setMaxWidthDesign(i3);
        this.descriptionText.setMaxWidthDesign(i3);
        // Each block keeps a minimum height (96, 68, 30) so the rows below stay put when the text
        // is short or empty.
        int max = Math.max(this.titleText.getHeightDesign(), 96);
        this.titleText.setVisibleBounds(284, 16, i - 20, max + 16);
        // The divider sits 12 below the title; the subtitle starts 14 below the divider.
        int i4 = max + 12 + 16;
        this.dividerView.setVisibleBounds(284, i4, i - 20, i4 + 2);
        int i5 = i4 + 14;
        int max2 = Math.max(this.subtitleText.getHeightDesign(), 68);
        this.subtitleText.setVisibleBounds(284, i5, i - 20, i5 + max2);
        int i6 = i5 + max2 + 16;
        int max3 = Math.max(this.descriptionText.getHeightDesign(), 30);
        this.descriptionText.setVisibleBounds(284, i6, i - 20, i6 + max3);
        int i7 = i6 + max3 + 20;
        this.tagIconImage.setVisibleBounds(287, i7 + 3, 327, i7 + 3 + 40);
        // The tag pill is 46 high: a left cell with the icon from 284 to 330 and a right cell from
        // 330 to 538 holding the text.
        this.leftBorderView.setVisibleBounds(284, i7, 330, i7 + 46);
        this.leftTextView.setVisibleBounds(336, i7, 532, i7 + 46);
        this.rightTextView.setVisibleBounds(336, i7, 532, i7 + 46);
        this.rightBorderView.setVisibleBounds(330, i7, 538, i7 + 46);
        this.leftTextView.setMaxWidthDesign(196);
        this.rightTextView.setMaxWidthDesign(196);
        int widthDesign = this.contentText.getWidthDesign();
        int heightDesign = this.contentText.getHeightDesign();
        // The badge text is pinned 20 from the left and 10 above the bottom edge.
        this.contentText.setVisibleBounds(20, (i2 - 10) - heightDesign, widthDesign + 20, i2 - 10);
    }

    @Override
    protected void onMeasure(int i, int i2, boolean z, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(i, i2, z, layoutSize);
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
        // An empty title hides the whole tag pill, both borders, icon and both texts.
        boolean z = !TextUtils.isEmpty(charSequence);
        this.leftBorderView.setVisible(z);
        this.rightBorderView.setVisible(z);
        this.tagIconImage.setVisible(z);
        this.rightTextView.setVisible(z);
        this.leftTextView.setVisible(z);
        this.leftTextView.setTextIfChanged(charSequence);
        this.rightTextView.setTextIfChanged(charSequence);
    }

    public void setTexts(String str, String str2, String str3, String str4) {
        if (!TextUtils.isEmpty(str)) {
            // Line breaks are removed before the keyword highlight; an empty string leaves the old
            // text in place.
            this.titleText.setTextIfChanged(CommonUtils2.highlightSpannableWithColorRes(str.replaceAll("\r|\n", ""), ResourceIds.searchKeywordColor, ResourceIds.searchTextColor, AutoDesignUtils.designpx2px(32.0f)));
        }
        if (!TextUtils.isEmpty(str2)) {
            this.subtitleText.setTextIfChanged(CommonUtils2.highlightSpannableWithColorRes(str2.replaceAll("\r|\n", ""), ResourceIds.searchKeywordColor, ResourceIds.searchTextColor, AutoDesignUtils.designpx2px(28.0f)));
        }
        this.descriptionText.setTextIfChanged(str3);
        // The badge image and its text show only when str4 is non-empty.
        boolean isEmpty = TextUtils.isEmpty(str4);
        this.badgeImage.setVisible(!isEmpty);
        this.contentText.setVisible(!isEmpty);
        this.contentText.setTextIfChanged(str4);
        invalidate();
    }

    @Override
    public void onLayout() {
        super.onLayout();
        layoutViews(getWidth(), getHeight());
    }

    public void setFavorite(boolean z) {
        if (z) {
            this.badgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.posterBottomMaskHighlighted));
            this.lottieDrawable.setVisible(false);
        } else {
            this.lottieDrawable.setVisible(false);
            this.badgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.posterBottomMask));
        }
        invalidate();
    }

    public void setCoverMaskWidth(int i, int i2) {
        // The mask is anchored at the right edge of the 260 wide poster strip and widens to the
        // left by i.
        this.coverMaskImage.setVisibleBounds(260 - i, 0, 260, i2);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        this.maskImage.setDrawable(drawable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(this.backgroundImage, this.posterImage, this.posterTagImage, this.coverMaskImage, this.dividerView, this.titleText, this.subtitleText, this.descriptionText, this.badgeImage, this.contentText, this.leftBorderView, this.rightBorderView, this.tagIconImage, this.rightTextView, this.leftTextView, this.maskImage, this.lottieDrawable);
        // The right text shows while focused and the left text while unfocused; both hold the same
        // string.
        setFocusedElement(this.rightTextView, this.maskImage, this.lottieDrawable);
        setUnFocusElement(this.leftTextView);
        this.tagIconImage.setDrawable(DrawableGetter.getDrawable(R.drawable.tagIcon));
        this.leftBorderView.setRoundType(RoundType.LEFT);
        this.leftBorderView.setBorderWidth(AutoDesignUtils.designpx2px(2.0f));
        this.leftBorderView.setColor(DrawableGetter.getColor(ResourceIds.tagBorder));
        this.rightBorderView.setRoundType(RoundType.RIGHT);
        this.rightBorderView.setBorderWidth(AutoDesignUtils.designpx2px(2.0f));
        // The right cell uses the tag border colour at alpha 40.
        this.rightBorderView.setColor(ColorHelper.withAlpha(DrawableGetter.getColor(ResourceIds.tagBorder), 40));
        this.leftTextView.setTextSizeDesign(26.0f);
        this.leftTextView.setMaxLines(1);
        this.leftTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Gravity 8388627 is start aligned and vertically centred.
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
        this.badgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.posterBottomMask));
    }
}
