/*
 * Lays out a card with a 140 by 140 logo at the top-left corner and a title after it, using the
 * component's current design size rather than setting one. Focus switches the title between two
 * lines in a primary colour and one line in a secondary colour. The background image, which
 * reaches 30 past each edge, is registered as the only focused element.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import app.shapes.CornerBitmapDrawable;
import layout.ComponentLayout;

/**
 * logo、文，高度 140
 */
public class LogoTextCurveH140Component extends AbstractLogoTextCurveComponent{
    ImageComponent backgroundImage;
    ImageComponent logoImage;
    MarqueeTextDrawable titleView;

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            titleView.setMaxLines(2);
            titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));    //title color
        } else {
            titleView.setMaxLines(1);
            titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textSecondary));    //title color
        }
        // The line count changes the title's height, which layoutContent uses to centre it
        // vertically, so layout must run again.
        invalidateLayout();
    }

    @Override
    protected void layoutContent(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.layoutContent(widthSpec, heightSpec, changed, size);
        int w = getDesignWidth();
        int height = getDesignHeight();
        int textWidth = titleView.getWidthDesign();
        int y = (height - titleView.getHeightDesign()) / 2;
        int x = 0;
        boolean logoVisual = logoImage.hasDrawable();
        if (logoVisual) {
            logoImage.setVisibleBounds(0, 0, 140, 140);
        }
        if (logoVisual) {
            // The title's start is found by centring a 140-wide logo plus the title in the full
            // width and stepping past the logo; with w 400 and a 120-wide title, x = (400 - 260) /
            // 2 + 140 = 210.
            x = (w - 140 - textWidth) / 2;
            x += 140;
        } else {
            x = (w - textWidth) / 2;
        }
        backgroundImage.setVisibleBounds(-30, -30, w + 30, height + 30);
        titleView.setVisibleBounds(x, y, x + textWidth, height - y);
    }

    public void setLogoDrawable(Drawable drawable) {
        Drawable dw = drawable;
        if ((drawable instanceof BitmapDrawable)) {
            dw = new CornerBitmapDrawable(((BitmapDrawable)(drawable)).getBitmap(), null, 0.0F);
        }
        logoImage.setDrawable(dw);
        invalidateLayout();
    }

    /**
     * Replaces the focus background drawable that initComponent registers as a focused element.
     */
    public void setHighlightImage(Drawable backgroundImage) {
        this.backgroundImage.setDrawable(backgroundImage);
    }

    public void setTextColor(ColorStateList color) {

    }

    public void setFocusLogoDrawable(Drawable drawable) {

    }

    public void setTitle(CharSequence title) {
        // Skips the layout pass when the text is unchanged; TextUtils.equals treats two nulls as
        // equal.
        if (TextUtils.equals(title, titleView.getText())) {
            return;
        }
        titleView.setTextIfChanged(title);
        invalidateLayout();
    }

    /**
     * 设置title宽度
     * @param textSize 最大宽度
     */
    public void setTitleSize(int textSize) {
        // Only a changed cap triggers a layout pass.
        if (titleView.getMaxWidthDesign() != textSize) {
            titleView.setMaxWidthDesign(textSize);
            invalidateLayout();
        }
    }

    @Override
    public void initComponent() {
        super.initComponent();
        addElement(backgroundImage, logoImage, titleView);
        setFocusedElements(backgroundImage);
        titleView.setTextSizeDesign(32.0F);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textCurveTitle));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
    }

    public void onSelectedChanged(boolean selected) {

    }
}
