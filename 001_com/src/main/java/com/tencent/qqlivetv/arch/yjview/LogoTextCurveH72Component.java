/*
 * Lays out a logo and title centred inside the component's current design size, drawn twice: an
 * unfocused title, logo and background, and a focused subtitle, highlight logo and shadow carrying
 * the same text. The logo's drawn size is its drawable size capped at logoWidthLimit in each
 * direction, and maxWidth caps logo, gap and text together. Each setter that changes a layout
 * input invalidates layout only when the value differs. resetComponent restores the four limits to
 * their starting values.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

public class LogoTextCurveH72Component extends AbstractLogoTextCurveComponent {

    ImageComponent backgroundImage;
    ImageComponent shadowImage;
    ImageComponent logoImage;
    ImageComponent logoHighlightImage;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;

    private int logoWidthLimit = 48; // logo最大尺寸限制
    private int maxWidth = 220; // 文字最大尺寸限制（包含logo）
    private int textSize = 32; // 文字尺寸限制
    private int gap = 6; // 左文的gap


    /**
     * 设置最大宽度，包括logo
     */
    public void setMaxWidth(int maxWidth) {
        if (this.maxWidth != maxWidth) {
            this.maxWidth = maxWidth;
            invalidateLayout();
        }
    }

    /**
     * 直接设置，无刷新
     */
    public void setMaxWidthNoRefresh(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * 设置logo尺寸和总宽度，这里的宽度限制是包括logo的
     */
    public void setSize(int logoWidthLimit, int maxWidth) {
        // Each setter invalidates layout only if its own value changed, so this can cause zero,
        // one or two invalidations.
        setLogoWidthLimit(logoWidthLimit);
        setMaxWidth(maxWidth);
    }

    @Override
    protected void layoutContent(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.layoutContent(widthSpec, heightSpec, changed, size);
        int w = getDesignWidth();
        int height = getDesignHeight();

        int x = 0, y = 0;

        // background
        backgroundImage.setVisibleBounds(-20, -20, w + 20, height + 20);
        // shadow
        shadowImage.setVisibleBounds(-20, -20, w + 20, height + 20);

        if (logoImage.hasDrawable()) {
            // logo布局
            int logoWidth = logoImage.getDrawableWidth();
            int logoHeight = logoImage.getDrawableHeight();

            // Height and width are capped separately, without keeping the drawable's aspect ratio.
            if (logoHeight > logoWidthLimit) {
                logoHeight = logoWidthLimit;
            }
            y = (height - logoHeight) / 2;

            if (logoWidth > logoWidthLimit) {
                logoWidth = logoWidthLimit;
            }
            // Text gets what is left of maxWidth after the logo and gap; with the defaults and a
            // 48-wide logo that is 220 - 48 - 6 = 166. Both text views get the same cap so both
            // copies truncate at the same width.
            int textDrawMax = maxWidth - logoWidth - gap;
            titleView.setMaxWidthDesign(textDrawMax);
            subtitleView.setMaxWidthDesign(textDrawMax);
            int textWidth = titleView.getWidthDesign();
            // Centres logo, gap and title as one block; with w 300, a 48-wide logo and a 100-wide
            // title the logo spans 73..121 and the title starts at 127.
            x = (w - (gap + logoWidth + textWidth)) / 2;
            logoImage.setVisibleBounds(x, y, x + logoWidth, height - y);
            logoHighlightImage.setVisibleBounds(x, y, x + logoWidth, height - y);
            x += gap + logoWidth;
        } else {
            // 未设置logo，则计算文字居中居中，文字最大长度不能超出maxWidth
            titleView.setMaxWidthDesign(maxWidth);
            subtitleView.setMaxWidthDesign(maxWidth);
            int textWidth = titleView.getWidthDesign();
            x = (w - textWidth) / 2;
        }

        // Measured after the cap is set in either branch, so the bounds use the capped width.
        int textWidth = titleView.getWidthDesign();
        int textHeight = titleView.getHeightDesign();

        y = (height - textHeight) / 2;
        // Title and subtitle share the title's bounds, so the focused copy takes the place of the
        // unfocused one.
        titleView.setVisibleBounds(x, y, x + textWidth, height - y);
        subtitleView.setVisibleBounds(x, y, x + textWidth, height - y);
    }

    public void setGap(int gap) {
        if (this.gap != gap) {
            this.gap = gap;
            invalidateLayout();
        }
    }

    public void setLogoDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
        invalidateLayout();
    }

    public void setTextColor(ColorStateList color) {
        // Only the focused copy takes the colour list; setTitleColor covers the unfocused title.
        subtitleView.setTextColors(color);
    }

    public void setHighlightImage(Drawable drawable) {
        shadowImage.setDrawable(drawable);
    }

    public void setFocusLogoDrawable(Drawable drawable) {
        logoHighlightImage.setDrawable(drawable);
        invalidateLayout();
    }

    public ImageComponent getBackgroundImage() {
        return this.backgroundImage;
    }

    public ImageComponent getLogoHighlightImage() {
        return logoHighlightImage;
    }

    public ImageComponent getShadowImage() {
        return shadowImage;
    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    public void setSubtitleSelected(boolean selected) {
        subtitleView.setFakeBold(selected);
    }

    /**
     * Both copies hold the same text so either focus state shows it.
     */
    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleView.setTextIfChanged(title);
        subtitleView.setTextIfChanged(title);
        invalidateLayout();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Bold for both the unfocused and the focused title; the width changes, so layout runs again.
     */
    public void setBold(boolean bold) {
        titleView.setBold(bold);
        subtitleView.setBold(bold);
        invalidateLayout();
    }

    @Override
    public void initComponent() {
        super.initComponent();
        addElement(backgroundImage, shadowImage, logoImage, logoHighlightImage, titleView, subtitleView);
        setFocusedElements(shadowImage, logoHighlightImage, subtitleView);
        setUnfocusedElements(backgroundImage, logoImage, titleView);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.logoTextBackground));
        titleView.setTextSizeDesign(textSize);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textNormal));
        titleView.setLoopCount(-1);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMaxLines(1);
        subtitleView.setTextSizeDesign(textSize);
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.textFocused));
        subtitleView.setLoopCount(-1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleView.setMaxLines(1);
    }

    /**
     * 文字大小改变只会重新layout
     */
    public void setTextSize(int textSize) {
        // The null checks let this run while the text views are null; initComponent applies the
        // stored size in that case.
        if (this.textSize != textSize) {
            this.textSize = textSize;
            if (titleView != null) {
                titleView.setTextSizeDesign(textSize);
            }
            if (subtitleView != null) {
                subtitleView.setTextSizeDesign(this.textSize);
            }
            invalidateLayout();
        }
    }

    @Override
    protected void resetComponent() {
        // Only the fields are restored to their initial values.
        super.resetComponent();
        logoWidthLimit = 48;
        maxWidth = 220;
        textSize = 32;
        gap = 6;
    }

    public void onSelectedChanged(boolean selected) {

    }

    public void setLogoWidthLimit(int logoWidthLimit) {
        if (this.logoWidthLimit != logoWidthLimit) {
            this.logoWidthLimit = logoWidthLimit;
            invalidateLayout();
        }
    }
}
