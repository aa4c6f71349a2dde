/*
 * Builds a rectangle whose height is rectHeight and whose width follows its title, with a 40 by 40
 * logo at x 24 centred vertically and the title starting at x 72. Focus swaps background, logo and
 * title for highlight, highlight logo and subtitle, which share positions. A rounded overlay
 * covers the rectangle, and a badge on the top-right corner is shown while selected.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;

/**
 * 图文logo-方块
 * logo + 文，logo宽度=40，高度=40
 */
public class LogoTextLogoW40H40RectH72Component extends AbstractLogoTextComponent {
    ImageComponent backgroundImage;
    ImageComponent highlightImage;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    ImageComponent focusBadgeImage;
    AnimatedDrawableView roundImage;
    ImageComponent logoImage;
    ImageComponent logoHighlightImage;
    private int rectHeight = 72;

    @Override
    protected void layoutContent(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.layoutContent(widthSpec, heightSpec, changed, size);

        int titleWidth = titleView.getWidthDesign();
        // 72 on the left holds the logo and its margins, 24 pads the right, and the width never
        // drops below 168; a 100-wide title gives 196, a 50-wide one gives 146, raised to 168.
        int width = 72 + titleWidth + 24;
        width = width < 168 ? 168 : width;
        int height = rectHeight;

        size.setSize(width, height);

        // With the default height of 72 the logo spans 16..56 vertically.
        int y = (height - 40) / 2;
        logoHighlightImage.setVisibleBounds(24, y, 24 + 40, y + 40);
        logoImage.setVisibleBounds(24, y, 24 + 40, y + 40);
        // background
        backgroundImage.setVisibleBounds(-20, -20, width + 20, height + 20);
        // highlight
        highlightImage.setVisibleBounds(-20, -20, width + 20, height + 20);
        roundImage.setVisibleBounds(0, 0, width, height);

        // 右上角布局
        int badgeWidth = focusBadgeImage.getDrawableWidth();
        int badgeHeight = focusBadgeImage.getDrawableHeight();
        focusBadgeImage.setVisibleBounds(width - (badgeWidth / 2), -(badgeHeight / 2), width + (badgeWidth / 2), badgeHeight / 2);

        y = (height - titleView.getHeightDesign()) / 2;
        titleView.setVisibleBounds(72, y, 72 + titleWidth, height - y);
        // Both copies use the title's measured width.
        subtitleView.setVisibleBounds(72, y, 72 + titleWidth, height - y);
    }

    /**
     * No layout pass is requested, as the logo's bounds do not depend on the drawable.
     */
    public void setLogoDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
    }

    public void setTextColor(ColorStateList color) {
        titleView.setTextColors(color);
        subtitleView.setTextColors(color);
    }

    public void setHighlightImage(Drawable drawable) {
        highlightImage.setDrawable(drawable);
    }

    public void setFocusLogoDrawable(Drawable drawable) {
        logoHighlightImage.setDrawable(drawable);
    }

    public ImageComponent getLogoHighlightImage() {
        return logoHighlightImage;
    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    /**
     * Takes effect at the next layout; this call does not request one.
     */
    public void setRectHeight(int height) {
        rectHeight = height;
    }

    public void onSelectedChanged(boolean selected) {
        // Layout is invalidated only when the badge's visibility actually flips.
        if (focusBadgeImage.isVisibleFlag() != selected) {
            focusBadgeImage.setVisible(selected);
            invalidateLayout();
        }
    }

    public void setSubtitleSelected(boolean selected) {
        subtitleView.setFakeBold(selected);
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleView.setTextIfChanged(title);
        subtitleView.setTextIfChanged(title);
        // A new layout is requested because the width is derived from the title's width.
        requestLayout();
    }

    /**
     * 设置文字最大宽度
     * @param textSize 最大宽度
     */
    public void setTextSize(int textSize) {
        // Besides capping the width, switches both copies to end ellipsis, replacing the
        // subtitle's marquee.
        titleView.setMaxWidthDesign(textSize);
        subtitleView.setMaxWidthDesign(textSize);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    @Override
    public void initComponent() {
        addElement(backgroundImage, highlightImage,
                logoImage, logoHighlightImage, titleView,
                subtitleView, roundImage, focusBadgeImage);
        setFocusedElements(highlightImage, logoHighlightImage, subtitleView);
        setUnfocusedElements(backgroundImage, logoImage, titleView);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.logoTextBackground));
        highlightImage.setDrawable(DrawableGetter.getDrawable(R.drawable.logoTextHighlight));
        focusBadgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.cornerSelectedBadge));
        focusBadgeImage.setVisible(false);
        subtitleView.setTextSizeDesign(28.0F);
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.textFocused));
        subtitleView.setLoopCount(-1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleView.setMaxLines(1);
        // Both copies start with a 230 cap until setTextSize replaces it.
        subtitleView.setMaxWidthDesign(230);
        titleView.setTextSizeDesign(28.0F);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textNormal));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setMaxWidthDesign(230);

        roundImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        roundImage.setRoundType(RoundType.ALL);
    }

    @Override
    protected void resetComponent() {
        super.resetComponent();
    }
}
