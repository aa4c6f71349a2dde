/*
 * Implements a variant of CPLogoTextCurveH72Component whose width follows its content. onMeasure
 * computes a width from the text and the optional logo, reports it through outSize, and sizes both
 * backgrounds and the content to it. The inherited layoutFocusBackground, layoutDefaultBackground
 * and onLayout are overridden with empty bodies, so all placement happens in onMeasure. The
 * setters that change the title or a drawable call requestLayout so the width is measured again.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.graphics.drawable.Drawable;

import app.ui.text.ImageComponent;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

public class LogoTextCurveH60Component extends CPLogoTextCurveH72Component {
    ImageComponent defaultBackground;

    @Override
    protected void initDefaultBackground() {
        super.initDefaultBackground();
        defaultBackground = ImageComponent.obtain();
        defaultBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.curve_h60_normal_bg));
        addElement(defaultBackground);
        setEasyDrawElement(defaultBackground);
    }

    @Override
    protected void layoutFocusBackground() {
    }

    @Override
    protected void onMeasure(int offsetX, int offsetY, boolean isFocused, ComponentLayout.LayoutSize outSize) {
        // width grows with the text and, when shown, the logo capped at logoHeight
        int textWidth = primaryText.getWidthDesign();
        // The height is added as horizontal padding. Example: height 60 with text 100 wide gives
        // 160 without a logo.
        int contentWidth = textWidth + getHeight();
        if (logoImage.isContentVisible()) {
            // The logo width is capped at logoHeight. Example: a 50-wide drawable with logoHeight
            // 40 counts as 40, so height 60 and text 100 give 200 plus iconGap.
            int logoWidth = logoImage.getDrawableWidth() <= logoHeight ? logoImage.getDrawableWidth() : logoHeight;
            contentWidth = getHeight() + logoWidth + iconGap + textWidth;
        }
        outSize.setSize(contentWidth, getHeight());
        // Both backgrounds take the computed width, so the focused and unfocused shapes always
        // match the content.
        defaultBackground.setVisibleBounds(0, 0, contentWidth, getHeight());
        focusBackground.setVisibleBounds(0, 0, contentWidth, getHeight());
        layoutContent(contentWidth, getHeight());
    }


    @Override
    protected void layoutDefaultBackground() {
    }

    @Override
    public void onLayout() {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        requestLayout();
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        super.setFocusDrawable(drawable);
        requestLayout();
    }

    public void setNormalDrawable(Drawable drawable) {
        // As in LogoTextCurveH118Component, the normal drawable goes to the default background.
        if (defaultBackground instanceof ImageComponent) {
            defaultBackground.setDrawable(drawable);
        }
        requestLayout();
    }
}
