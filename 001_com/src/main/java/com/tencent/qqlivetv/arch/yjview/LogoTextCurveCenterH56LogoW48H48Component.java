/*
 * Lays out a pill whose width follows its content: an optional logo, a 12-wide gap and a one-line
 * title are centred as one block, 56 is added for padding, and the width is held between 204 and
 * 1500. Layout reads the title's measured width and whether the logo has a drawable, so setters
 * that change either ask for a new layout. Focus swaps the title between the two stored colours.
 * Shadow and highlight logo are registered as focused elements and the background as unfocused.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import app.shapes.CornerBitmapDrawable;
import layout.ComponentLayout;

/**
 * 整 文 logo
 */
public class LogoTextCurveCenterH56LogoW48H48Component extends AbstractLogoTextCurveComponent {
    ImageComponent backgroundImage;
    ImageComponent shadowImage;
    ImageComponent logoImage;
    ImageComponent logoHighlightImage;
    MarqueeTextDrawable titleView;
    int normalTextColor; // 没有焦点时候文字的颜色
    int focusTextColor; // 有焦点时候的颜色
    private int logoSize = 48; // logo 的尺寸


    /**
     * Only the title colour is switched here; the images follow the focused and unfocused element
     * sets given in initComponent.
     */
    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            titleView.setTextColor(focusTextColor);
        } else {
            titleView.setTextColor(normalTextColor);
        }
    }

    @Override
    protected void layoutContent(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.layoutContent(widthSpec, heightSpec, changed, size);
        getDesignWidth();
        int height = getDesignHeight();
        int textWidth = titleView.getWidthDesign();

        // A missing logo adds no width, but the 12 for the gap is still counted in the sum below.
        int logoWidth = logoImage.hasDrawable() ? logoSize : 0;
        int width = textWidth + 12 + logoWidth + 56;
        // Clamps the width to 204..1500; the middle branch recomputes the same sum. A 100-wide
        // title with a logo gives 100 + 12 + 48 + 56 = 216, while a 50-wide title without a logo
        // gives 118 and is raised to 204.
        width = width < 204 ? 204 : (width <= 1500 ? textWidth + 56 + logoWidth + 12 : 1500);

        size.setSize(width, height);


        backgroundImage.setVisibleBounds(-20, -20, 20 + width, 20 + height);
        shadowImage.setVisibleBounds(-20, -20, 20 + width, 20 + height);

        int x = 0, y = 0;
        if (logoImage.hasDrawable()) {
            // The text cap comes from the current design width, leaving room for the logo, the gap
            // and the 56 of padding.
            int textMaxWidth = getDesignWidth() - logoSize - 12 - 56;
            titleView.setMaxWidthDesign(textMaxWidth);
            // Centres logo, gap and title as one block, then moves x past the logo and gap to
            // where the title starts; with width 216, logo 48 and title 100 the block starts at
            // 28, the logo spans 28..76 and the title starts at 88.
            x = (width - (logoSize + 12 + textWidth)) / 2;
            x += logoSize + 12;
            y = (height - logoSize) / 2;
            logoImage.setVisibleBounds(x - logoSize - 12, y, x - 12, height - y);
            logoHighlightImage.setVisibleBounds(x - logoSize - 12, y, x - 12, height - y);
        } else {
            titleView.setMaxWidthDesign(width - 56);
            x = (width - textWidth) / 2;
        }

        y = (height - titleView.getHeightDesign()) / 2;
        titleView.setVisibleBounds(x, y, x + textWidth, height - y);
    }

    /**
     * Bitmap drawables are rebuilt as a CornerBitmapDrawable from their bitmap; other drawables
     * pass through. A new layout is requested because whether a logo is present changes the width.
     */
    public void setLogoDrawable(Drawable drawable) {
        Drawable dw = drawable;
        if ((drawable instanceof BitmapDrawable)) {
            dw = new CornerBitmapDrawable(((BitmapDrawable)(drawable)).getBitmap(), null, 0.0F);
        }
        logoImage.setDrawable(dw);
        requestLayout();
    }

    public void setTextColor(ColorStateList color) {
        titleView.setTextColors(color);
    }

    public void setHighlightImage(Drawable drawable) {
        shadowImage.setDrawable(drawable);
    }

    public void setFocusLogoDrawable(Drawable drawable) {
        Drawable dw = drawable;
        if ((drawable instanceof BitmapDrawable)) {
            dw = new CornerBitmapDrawable(((BitmapDrawable)(drawable)).getBitmap(), null, 0.0F);
        }
        logoHighlightImage.setDrawable(dw);
        invalidateLayout();
    }

    public ImageComponent getLogoHighlightImage() {
        return logoHighlightImage;
    }

    public ImageComponent getLogoImage() {
        return  logoImage;
    }

    /**
     * Stores the size only; it is used at the next layout, which this call does not trigger.
     */
    public void setLogoSize(int size) {
        this.logoSize = size;
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleView.setTextIfChanged(title);
        invalidateLayout();
    }

    /**
     * Applied at once whatever the focus state; onFocusChanged uses the stored value from then on.
     */
    public void setFocusTextColor(int color) {
        focusTextColor = color;
        titleView.setTextColor(color);
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        titleView.setTextColor(color);
    }

    @Override
    public void initComponent() {
        super.initComponent();
        addElement(backgroundImage, shadowImage, logoImage, logoHighlightImage, titleView);
        setFocusedElements(shadowImage, logoHighlightImage);
        setUnfocusedElements(backgroundImage);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.logoTextCurveCenterBackground));
        titleView.setTextSizeDesign(28.0F);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textNormal));
        titleView.setLoopCount(-1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
    }

    @Override
    protected void resetComponent() {
        super.resetComponent();
    }

    public void onSelectedChanged(boolean selected) {

    }
}
