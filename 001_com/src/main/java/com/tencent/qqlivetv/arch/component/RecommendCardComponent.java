/*
 * Lays out a fixed 1004x496 recommendation card in design units. A 351-wide cover on the left and
 * a coloured info panel on the right together form one rounded shape. The panel holds a title, a
 * secondary tag text to its right and a subtitle, plus a corner image pinned to the top-right.
 * Each setter updates one element and invalidates, and setCornerSize stores the corner size that
 * layoutItems uses to right-align the corner image.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class RecommendCardComponent extends TVBaseComponent {
    ImageComponent coverImage;
    ImageComponent cornerImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable tagText;
    ColorDrawableView infoBackground;

    /**
     * Despite the names, these hold the corner image size last passed to setCornerSize. They are
     * zero until then, which gives the corner empty bounds at the right edge.
     */
    private int coverWidth;
    private int coverHeight;

    @Override
    public void initViews() {
        super.initViews();
        addElement(coverImage, infoBackground, titleText, subtitleText, tagText, cornerImage);
        // The cover is rounded on the left and infoBackground on the right, so the two halves read
        // as one card.
        coverImage.setRoundType(RoundType.LEFT);
        coverImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        titleText.setFakeBold(true);
        titleText.setMaxLines(1);
        titleText.setTextSizeDesign(48);
        // The width limits match the laid-out bounds: 847-391 is 456 for the title and 954-391 is
        // 563 for the subtitle.
        titleText.setMaxWidthDesign(456);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.text_emphasis));
        subtitleText.setMaxLines(1);
        subtitleText.setTextSizeDesign(32);
        subtitleText.setMaxWidthDesign(563);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.text_card_subtitle));
        tagText.setMaxLines(1);
        tagText.setTextSizeDesign(48);
        tagText.setMaxWidthDesign(100);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.text_secondary));
        infoBackground.setColor(DrawableGetter.getColor(ResourceIds.card_info_background));
        infoBackground.setRoundType(RoundType.RIGHT);
        infoBackground.setRadius(DesignUIUtils.DesignConstants.borderWidth);
    }

    @Override
    protected void layoutItems(int width, int height, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        // Positions are fixed whatever width and height are passed in, and super.layoutItems is
        // not called.
        coverImage.setVisibleBounds(0, 0, 351, 496);
        infoBackground.setVisibleBounds(351, 0, 1004, 496);
        titleText.setVisibleBounds(391, 50, 847, 107);
        tagText.setVisibleBounds(887, 50, 1004, 107);
        subtitleText.setVisibleBounds(391, 179, 954, 217);
        // This uses the fixed 1004 edge, while setCornerSize uses getComponentWidth; the two agree
        // when the component is 1004 wide.
        cornerImage.setVisibleBounds(1004 - coverWidth, 0, 1004, coverHeight);
    }

    public ImageComponent getCoverImage() {
        return coverImage;
    }

    public ImageComponent getCornerImage() {
        return cornerImage;
    }

    public void setTitle(String text) {
        titleText.setTextIfChanged(text);
        requestInvalidate();
    }

    public void setCoverDrawable(Drawable drawable) {
        coverImage.setDrawable(drawable);
        requestInvalidate();
    }

    public void setTitleSecondary(String text) {
        // Writes to tagText, shown to the right of the title.
        tagText.setTextIfChanged(text);
        requestInvalidate();
    }

    public void setSubtitle(String text) {
        subtitleText.setTextIfChanged(text);
        requestInvalidate();
    }

    public void setCornerDrawable(Drawable drawable) {
        cornerImage.setDrawable(drawable);
        requestInvalidate();
    }

    public void setCornerSize(int iconWidth, int iconHeight) {
        // An unchanged size returns early. Otherwise, for example, a 120x60 icon on a 1004-wide
        // card is placed at 884,0..1004,60.
        if (coverWidth == iconWidth && coverHeight == iconHeight) return;
        coverWidth = iconWidth;
        coverHeight = iconHeight;
        int w = getComponentWidth();
        cornerImage.setVisibleBounds(w - iconWidth, 0, w, iconHeight);
    }
}
