/*
 * Square poster card whose picture and sub-picture are inset 24 from every edge. While unfocused
 * it shows a title and subtitle under the picture; while focused it shows a price line and a point
 * line over the vipIcon background. setContentDesc feeds the same title to titleText and
 * priceText. updateVisibility decides which focused lines exist, and when price or point
 * visibility changes it toggles vipIcon and clipMask together and requests a relayout.
 * markFocusedLayout then sizes the frame and background to fit the visible lines.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PosterW236H236TH100SVIPPointComponent extends CPPosterComponent {
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable priceText;
    MarqueeTextDrawable pointText;
    ImageComponent vipIcon;
    /**
     * The showing state the card sets; it is cleared after each refresh.
     */
    private boolean showing;
    /**
     * The item's extra info the card hands over; the card clears it after each refresh.
     */
    private Object extraInfo;

    public void setPointText(CharSequence text) {
        pointText.setTextIfChanged(text);
    }

    public void setSubtitleText(CharSequence text) {
        subtitleText.setTextIfChanged(text);
    }

    /**
     * The title and subtitle flags are applied on every call. The price and point work is skipped
     * unless one of them differs, so repeated calls with the same flags cause no relayout.
     */
    public void updateVisibility(boolean titleVis, boolean subtitleVis, boolean priceVis, boolean pointVis) {
        titleText.setVisible(titleVis);
        subtitleText.setVisible(subtitleVis);

        if (priceText.isVisibleFlag() != priceVis || pointText.isVisibleFlag() != pointVis) {
            priceText.setVisible(priceVis);
            pointText.setVisible(pointVis);

            // vipIcon and the clip mask are on when either focused line is shown.
            boolean contentVis = priceText.isVisibleFlag() || pointText.isVisibleFlag();
            vipIcon.setVisible(contentVis);
            clipMask.setDrawEnabled(contentVis);

            invalidateLayout();
        }
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setVipDrawable(Drawable vipDrawable) {
        vipIcon.setDrawable(vipDrawable);
    }

    @Override
    public int getContentHeight() {
        return getPicHeight();
    }

    @Override
    public void layoutImages(int width, int height) {
        super.layoutImages(width, height);
        // Insets the images by 24 on every side; the CENTER_INSIDE scale type set in
        // initComponents scales the image to fit within that area.
        mainImage.setVisibleBounds(24, 24, width - 24, height - 24);
        subImage.setVisibleBounds(24, 24, width - 24, height - 24);
    }

    public void setPointTextColor(int color) {
        pointText.setTextColor(color);
    }

    @Override
    protected void markFocusedLayout(int width, int height, int picHeight) {
        super.markFocusedLayout(width, height, picHeight);

        // Allows 12 design pixels of padding on each side.
        int textWidth = width - 24;
        priceText.setMaxWidthDesign(textWidth);
        pointText.setMaxWidthDesign(textWidth);
        int priceTextHeight = priceText.getHeightDesign();
        int pointTextHeight = pointText.getHeightDesign();

        // Example with picHeight 236 and both line heights 36: contentHeight = 36 + (3 + 36) + 13
        // = 88 and bottom = 236 + 88 + 11 = 335. With only the price line, contentHeight is 36 +
        // 13 = 49 and bottom is 296.
        int contentHeight = 0;
        if (priceText.isVisibleFlag()) {
            contentHeight += priceTextHeight;
        }
        if (pointText.isVisibleFlag()) {
            contentHeight += 3 + pointTextHeight;
        }
        contentHeight += 13;

        int bottom = picHeight + contentHeight + 11;
        // Without vipIcon, the background collapses to the picture bottom.
        if (!vipIcon.isVisibleFlag()) {
            bottom = picHeight;
        }
        // The background is widened by 4 plus the large border on each side and reaches 18 plus
        // the border below bottom.
        vipIcon.setVisibleBounds(-4 - DesignUIUtils.getBorderLarge(), picHeight - DesignUIUtils.getBorderLarge(), width + 4 + DesignUIUtils.getBorderLarge(), bottom + 18 + DesignUIUtils.getBorderLarge());

        priceText.setVisibleBounds(12, picHeight + 20, width - 12, picHeight + 20 + priceTextHeight);
        // The point line is always placed 10 below priceText's rectangle, whether or not the price
        // line is visible.
        pointText.setVisibleBounds(12, priceText.getVisibleRect().bottom + 10, width - 12, priceText.getVisibleRect().bottom + 10 + pointTextHeight);

        // The frame grows to include the focused lines only when at least one is visible;
        // otherwise it matches the picture height.
        if (priceText.isVisibleFlag() || pointText.isVisibleFlag()) {
            setFrameBounds(0, 0, width, bottom);
        } else {
            setFrameBounds(0, 0, width, getPicHeight());
        }
    }

    @Override
    public void setContentDesc(CharSequence title) {
        super.setContentDesc(title);

        titleText.setTextIfChanged(title);
        // priceText receives the title text here as well.
        priceText.setTextIfChanged(title);
        invalidateLayout();
    }

    @Override
    public void setLabelDrawable(Drawable labelDrawable) {
        labelImage.setDrawable(labelDrawable);
        // The label is shown only for a non-null drawable.
        labelImage.setVisible(labelDrawable != null);
        invalidateLayout();
    }

    public void setPriceTextColor(int color) {
        priceText.setTextColor(color);
    }

    @Override
    protected void markUnfocusedLayout(int width, int height, int picHeight) {
        super.markUnfocusedLayout(width, height, picHeight);

        // Unfocused texts use 14 of padding on each side, so the max width is width - 28, and the
        // subtitle sits 10 below the title's bottom.
        titleText.setMaxWidthDesign(width - 28);
        subtitleText.setMaxWidthDesign(width - 28);
        int titleTextHeight = titleText.getHeightDesign();
        titleText.setVisibleBounds(14, picHeight + 20, width - 14, picHeight + 20 + titleTextHeight);
        int subtitleTextHeight = subtitleText.getHeightDesign();
        subtitleText.setVisibleBounds(14, titleText.getVisibleRect().bottom + 10, width - 14, titleText.getVisibleRect().bottom + 10 + subtitleTextHeight);
    }

    @Override
    public void initComponents() {
        super.initComponents();
        addElement(titleText, subtitleText, vipIcon, priceText, pointText);
        // Title and subtitle show only when unfocused; price, point and vipIcon show only when
        // focused.
        setUnFocusElement(titleText, subtitleText);
        setFocusedElement(priceText, pointText, vipIcon);

        vipIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.svip_point_focus_background));
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.color_normal_title));
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.color_secondary_text));
        priceText.setTextColor(DrawableGetter.getColor(ResourceIds.color_focused_title));
        // The point color starts as the highlight color and can be changed with setPointTextColor.
        pointText.setTextColor(ColorUtils.getHighlightColor());

        titleText.setTextSizeDesign(28f);
        subtitleText.setTextSizeDesign(28f);
        priceText.setTextSizeDesign(28f);
        pointText.setTextSizeDesign(28f);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        // Only the price line scrolls; the other lines are end-ellipsized.
        priceText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        pointText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        subtitleText.setMaxLines(1);
        priceText.setMaxLines(1);
        pointText.setMaxLines(1);

        mainImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        subImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
}
