/*
 * Draws a round logo tile with a single-line title under it. The main image, ring, shadow and
 * focus frame share the square whose side is the design width. layoutContent centres the title
 * horizontally in the band below that square. initViews registers the elements and gives the main
 * image a placeholder, and setTitle and the drawable setters supply content that the next layout
 * pass places.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.shapes.RoundCornerDrawable;
import layout.ComponentLayout;

public class CPLogoTextCircleW260H260Component extends AbstractLogoTextComponent {
     ImageComponent imageMain;
     ImageComponent imageRing;
     ImageComponent imageShadow;
     ImageComponent imageFocus;
    MarqueeTextDrawable titleText;

    /**
     * Drawn in imageMain from initViews, which is the only place in this class that gives
     * imageMain a drawable.
     */
    private RoundCornerDrawable placeholderDrawable = new RoundCornerDrawable(1);

    @Override
    protected void onLayoutChanged(int width, int height, boolean changed, ComponentLayout.LayoutSize sizeListener) {
        super.onLayoutChanged(width, height, changed, sizeListener);
    }

    public void setIconDrawable(Drawable drawable) {
    }

    public void setSubIconDrawable(Drawable drawable) {
    }

    public void setSelectedState(boolean selected) {

    }

    public void setTextColor(ColorStateList color) {
        titleText.setTextColors(color);
    }


    @Override
    public void layoutContent() {
        super.layoutContent();
        int focusOutset = 20;
        int mainWidth = getDesignWidth();
        int mainHeight = getDesignHeight();
        imageMain.setVisibleBounds(0, 0, mainWidth, mainWidth);
        imageRing.setVisibleBounds(0, 0, mainWidth, mainWidth);
        imageShadow.setVisibleBounds(0, 0, mainWidth, mainWidth);
        // The focus frame reaches 20 design pixels past every edge of the square, so a 260-wide
        // square gets a frame from -20 to 280.
        imageFocus.setVisibleBounds(-focusOutset, -focusOutset, mainWidth + focusOutset, mainWidth + focusOutset);

        //水平居中布局
        int textWidth = titleText.getWidthDesign();
        // Example: a width of 260 and text of 200 give left 30 and right 230. Text wider than the
        // square, say 300, gives -20, which is clamped to 0, so the text spans the full 260.
        int textLeft = (mainWidth - textWidth) / 2;
        if (textLeft < 0) {
            textLeft = 0;
        }
        int textRight = mainWidth - textLeft;
        // The title starts 20 below the square, clear of the focus frame's outset, and runs down
        // to the design height.
        titleText.setVisibleBounds(textLeft, mainWidth + focusOutset, textRight, mainHeight);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        imageFocus.setDrawable(drawable);
    }

    public ImageComponent getShadowImage() {
        return imageShadow;
    }

    public ImageComponent getRingImage() {
        return imageRing;
    }
    public void setTitle(CharSequence value) {
        setContentDescription(value);
        titleText.setTextIfChanged(value);
        requestLayout();
    }

    @Override
    public void initViews() {
        super.initViews();
        addElement(imageMain, imageFocus, imageRing, titleText, imageShadow);
        setFocusedElement(imageFocus, imageShadow);

        imageMain.setDrawable(placeholderDrawable);

        titleText.setTextSizeDesign(36.0F);
        titleText.setTextColor(DrawableGetter.getColor(R.color.text_default));
        titleText.setLoopCount(-1);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setMaxLines(1);
    }

    @Override
    protected void resetState() {
        super.resetState();
    }
}
