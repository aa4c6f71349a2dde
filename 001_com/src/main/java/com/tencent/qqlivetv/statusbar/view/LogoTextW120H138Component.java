/*
 * Draws a 120 by 138 design-unit tile with a logo above one line of text, in two variants swapped
 * by focus. The background, normal logo and title form the unfocused set, and the border, shadow,
 * overlay logo and marquee subtitle form the focused set. onCreate registers the elements and
 * fixes their colors and text styles, and onMeasure places both variants in the same boxes. The
 * normal logo also fills the overlay until a focus logo is set.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class LogoTextW120H138Component extends AbstractLogoTextComponent {
    ImageComponent backgroundCanvas;
    ImageComponent outerBorder;
    ImageComponent outerShadow;
    ImageComponent logoImage;
    ImageComponent logoImageOverlay; //for focus state
    //two text style
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;

    /**
     * The 48-wide logo box is centered because (120 - 48) / 2 = 36. The text is centered the same
     * way: a text width of 80 gives left (120 - 80) >> 1 = 20 and right 100, with its top at 83,
     * eight units under the logo's bottom at 75. Text wider than 120 gets a negative left.
     */
    private void layoutLogoWithText(ImageComponent logoImage, MarqueeTextDrawable textCanvas) {
        logoImage.setVisibleBounds(36, 27, 84, 75);
        int textWidth = textCanvas.getWidthDesign();
        int textHeight = textCanvas.getHeightDesign();
        int textLeft = (120 - textWidth) >> 1;
        int textTop = 83;
        textCanvas.setVisibleBounds(textLeft, textTop, textLeft + textWidth, textTop + textHeight);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        //layout background
        backgroundCanvas.setVisibleBounds(0,0, 120, 138);
        //layout outer border and shadow
        outerBorder.setVisibleBounds(-20, -20, 140, 158);
        // The border reaches 20 and the shadow 60 past every edge, outside the 120 by 138 size
        // reported below.
        outerShadow.setVisibleBounds(-60, -60, 180, 198);
        //layout logo and text
        layoutLogoWithText(logoImage, titleText);
        // The focus overlay is paired with the subtitle, so the focused variant occupies the same
        // boxes as the unfocused one.
        layoutLogoWithText(logoImageOverlay, subtitleText);
        layoutSize.setMeasuredSize(120, 138);
    }

    public void setNormalLogo(Drawable drawable) {
        setLogoDrawable(drawable);
    }

    /**
     * Text colors are fixed in onCreate, so colors passed here are ignored.
     */
    @Override
    public void setTitleColor(ColorStateList colors) {
        //do nothing
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {
        setOverlayDrawable(drawable);
    }

    public void setSelectedState(boolean focused) {
        //do nothing
    }

    public void setOverlayDrawable(Drawable drawable) {
        logoImageOverlay.setDrawable(drawable);
        invalidate();
    }

    /**
     * If this runs before setFocusLogoDrawable, the focused state reuses the normal logo. Once the
     * overlay has its own drawable, later normal logos no longer replace it.
     */
    public void setLogoDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
        if (logoImageOverlay != null && !logoImageOverlay.hasDrawable()) {
            logoImageOverlay.setDrawable(drawable);
        }
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundCanvas, outerBorder, outerShadow, logoImage, logoImageOverlay, titleText, subtitleText);
        setUnFocusElement(backgroundCanvas, logoImage, titleText);
        setFocusedElement(outerBorder, outerShadow, logoImageOverlay, subtitleText);
        backgroundCanvas.setDrawable(new ColorDrawable(TVBaseComponent.getColor(ResourceIds.color_logo_text_bg)));
        outerBorder.setDrawable(TVBaseComponent.getDrawable(R.drawable.focus_border));
        outerShadow.setDrawable(TVBaseComponent.getDrawable(R.drawable.focus_shadow));

        {
            //init text canvas1
            titleText.setTextColor(TVBaseComponent.getColor(ResourceIds.color_text_normal));
            titleText.setMaxLines(1);
            titleText.setTextSizeDesign(26);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        }

        {
            //init text canvas2
            subtitleText.setTextColor(TVBaseComponent.getColor(ResourceIds.color_text_focused));
            subtitleText.setMaxLines(1);
            subtitleText.setTextSizeDesign(26);
            // Unlike the title, the focused subtitle scrolls instead of ending in an ellipsis, and
            // it is drawn in fake bold.
            subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subtitleText.setLoopCount(-1);
            subtitleText.setFakeBold(true);
        }

        backgroundCanvas.setRoundType(RoundType.ALL);
        backgroundCanvas.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
