/*
 * Draws the top of a cover: a full-size background, a full-size shade gradient over it, a cover
 * image, a logo and a one-line title beside the logo. onCreate registers the elements in drawing
 * order and builds the shade. onMeasure sizes the cover, logo and title from their design sizes,
 * so each setter that changes one of them asks for a new layout. Setters are dropped until the
 * component is created.
 */
package com.lanvenex.video.ui.callelor.vm;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.colors.ColorUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.shapes.GradientBuilder;

import layout.ComponentLayout;

public class CalleLorCoverInfoTopComponent extends TVBaseComponent {
    ImageComponent backgroundImage;
    ImageComponent shadeImage;
    ImageComponent coverImage;
    ImageComponent logoImage;
    MarqueeTextDrawable titleText;

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(l, t, changed, size);
        int parentWidth = getWidth();
        int parentHeight = getHeight();
        int left;
        int top;
        int right;
        int bottom;

        // Background and shade both fill the whole component.
        left = 0;
        top = 0;
        bottom = parentHeight;
        right = left+parentWidth;
        backgroundImage.setVisibleBounds(left, top, right, bottom);

        left = 0;
        top = 0;
        bottom = parentHeight;
        right = left+parentWidth;
        shadeImage.setVisibleBounds(left, top, right, bottom);

        // Cover and logo share x 80 and keep their own design size; the logo starts at y 144.
        left = 80;
        top = 64;
        right = left + coverImage.getDesignWidth();
        bottom = top + coverImage.getDesignHeight();
        coverImage.setVisibleBounds(left, top, right, bottom);

        left = 80;
        top = 144;
        right = left + logoImage.getDesignWidth();
        bottom = top + logoImage.getDesignHeight();
        logoImage.setVisibleBounds(left, top, right, bottom);

        // Title starts 8 past the logo's right edge at the logo's top; a logo 120 wide puts it at
        // x 208.
        left = 80+logoImage.getDesignWidth();
        left += 8;
        top = 144;
        right = left + titleText.getWidthDesign();
        bottom = top + titleText.getHeightDesign();
        titleText.setVisibleBounds(left, top, right, bottom);
    }

    /**
     * These getters return the live elements, so changes made through them do not ask for a layout
     * as the setters do.
     */
    public ImageComponent getCoverImage() {
        return coverImage;
    }

    public ImageComponent getBackgroundImage() {
        return backgroundImage;
    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    /**
     * requestLayout is needed because onMeasure derives the cover's bounds from its design size.
     */
    public void setCoverImage(Drawable cover) {
        if (!isCreated()) return;
        coverImage.setDrawable(cover);
        requestLayout();
    }

    public void setBackgroundImage(Drawable background) {
        if (!isCreated()) return;
        backgroundImage.setDrawable(background);
        requestLayout();
    }

    public void setLogoImage(Drawable logo) {
        if (!isCreated()) return;
        logoImage.setDrawable(logo);
        requestLayout();
    }

    public void setTitle(CharSequence text) {
        if (!isCreated()) return;
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, shadeImage, coverImage, logoImage, titleText);

        // Black gradient from top to bottom: alpha 153 over the first 10 percent, easing to 77
        // between 35 and 48 percent, back to 153 at 67 percent and ending at 204 at the bottom.
        GradientBuilder gb = GradientBuilder.create();
        gb.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        int colorTop = ColorUtils.withAlpha(0xff000000, 153);
        int colorMiddle = ColorUtils.withAlpha(0xff000000, 77);
        int colorBottom = ColorUtils.withAlpha(0xff000000, 204);
        gb.setColorsAndPositions(
                new int[] {colorTop, colorTop, colorMiddle, colorMiddle, colorTop, colorBottom},
                new float[] {0f, 0.1f, 0.35f, 0.48f, 0.67f, 1f}
        );
        shadeImage.setDrawable(gb);

        // Title: body colour, size 32, one line, ellipsized at the end past 960 design width.
        titleText.setTextColor(loadColor(ResourceIds.body_text));
        titleText.setTextSizeDesign(32);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxWidthDesign(960);
    }
}
