/*
 * Draws a fixed 260 by 192 design-px card: a primary and a secondary image over the same area, a
 * border drawn 60 past each edge, and a one-line title at (24, 76). onCreate attaches and styles
 * the elements, and onFocusChange switches the title color. setTitle and onMeasure both place the
 * title from its measured size. Drawable setters and image getters let callers fill the images
 * after creation.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import com.lanvenex.video.data.jce.attribute.Size;

public class StatusBarIncentiveAdW260H192Component extends TVBaseComponent {
    // <editor-fold defaultstate="collapsed" desc="属性" >

    ImageComponent primaryImage;
    ImageComponent secondaryImage;
    ImageComponent borderImage;
    MarqueeTextDrawable titleText;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="组件生命周期" >

    @Override
    protected void onFocusChange(boolean focus) {
        super.onFocusChange(focus);
        // Only the title color changes here; the secondary image and border are tied to focus
        // through setFocusedElement in onCreate.
        if (focus) {
            titleText.setTextColor(TVBaseComponent.getColorById(ResourceIds.titleTextColorFocused));
        } else {
            titleText.setTextColor(TVBaseComponent.getColorById(ResourceIds.titleTextColorNormal));
        }
    }

    @Override
    protected void onMeasure(int w, int h, boolean sizeChanged, ComponentLayout.LayoutSize layoutRet) {
        super.onMeasure(w, h, sizeChanged, layoutRet);

        // The size is fixed whatever w and h are offered. The border bounds -60..320 by -60..252
        // reach 60 past the 260 by 192 card.
        int width = 260;
        int height = 192;
        primaryImage.setVisibleBounds(0, 0, width, height);
        secondaryImage.setVisibleBounds(0, 0, width, height);
        borderImage.setVisibleBounds(-60, -60, 320, 252);
        layoutRet.setSize(width, height);

        titleText.setVisibleBounds(24, 76, 24 + titleText.getWidthDesign(), 76 + titleText.getHeightDesign());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(primaryImage, secondaryImage, borderImage, titleText);
        // The secondary image and the border are the elements passed to setFocusedElement.
        setFocusedElement(secondaryImage, borderImage);
        primaryImage.setRoundType(RoundType.ALL);
        // Both images round all corners, using the design border width as the radius.
        primaryImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);

        secondaryImage.setRoundType(RoundType.ALL);
        secondaryImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);

        borderImage.setDrawable(TVBaseComponent.getDrawableById(R.drawable.ad_patch_card_border));

        titleText.setTextColor(TVBaseComponent.getColorById(ResourceIds.titleTextColorNormal));
        titleText.setTextSizeDesign(26);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
    }

    // </editor-fold>


    public void setTitle(String text) {
        // The title bounds are recalculated here for the new text, and again on the next measure.
        titleText.setTextIfChanged(text);
        titleText.setVisibleBounds(24, 76, 24 + titleText.getWidthDesign(), 76 + titleText.getHeightDesign());
        // invalidate is used rather than requestLayout because the card's size does not depend on
        // the title.
        invalidate();
    }

    public void setPrimaryDrawable(Drawable drawable) {
        primaryImage.setDrawable(drawable);
    }

    public void setSecondaryDrawable(Drawable drawable) {
        secondaryImage.setDrawable(drawable);
    }

    public ImageComponent getPrimaryImage() {
        return primaryImage;
    }

    public ImageComponent getSecondaryImage() {
        return secondaryImage;
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        // Replaces the border drawable that onCreate set.
        borderImage.setDrawable(drawable);
    }
}
