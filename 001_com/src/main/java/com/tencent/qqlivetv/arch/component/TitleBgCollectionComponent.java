/*
 * Adds to TitleComponent a gradient layer registered ahead of iconView. The layer is tinted from a
 * BackgroundColor's start colour, fading from alpha 64 at the top to transparent at the bottom.
 * Null input, or a colour that parses to 0, clears the layer and drops the cached builder.
 * Otherwise one GradientBuilder is reused and updated across calls.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.GradientDrawable;

import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import app.cardstyle.CssColorHelper;
import app.shapes.GradientBuilder;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;

public class TitleBgCollectionComponent extends TitleComponent {

    ImageComponent gradientBackground;

    private GradientBuilder createGradientDrawable(int color) {
        if (gradientDrawable == null) {
            gradientDrawable = GradientBuilder.create();
        }
        // Keeps the RGB and replaces only the alpha, e.g. a parsed 0xFF336699 gives a start of
        // 0x40336699 and an end of 0x00336699.
        int startColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 64);
        int endColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setColorsAndPositions(new int[]{startColor, endColor}, new float[]{0f, 1f});
        return gradientDrawable;
    }

    private GradientBuilder gradientDrawable;


    @Override
    protected void layoutItems(int width, int height, boolean changed, ComponentLayout.LayoutSize desiredSize) {
        super.layoutItems(width, height, changed, desiredSize);
        // The layer is 1920 wide and 916 high, shifted 90 left and 33 up from the component's
        // origin.
        gradientBackground.setVisibleBounds(-90, -33, 1920 - 90, 916 - 33);
    }

    public void setBackgroundColor(BackgroundColor backgroundColor) {
        if(backgroundColor == null){
            gradientBackground.setDrawable(null);
            gradientDrawable = null;
            return;
        }

        int gradientColor = CssColorHelper.parseColorOrDefault(backgroundColor.startColor, 0);

        GradientBuilder createdGradientDrawable;
        // A default of 0 covers both unparsable input and a colour that is exactly 0; either one
        // clears the layer instead of building a gradient.
        if (gradientColor == 0) {
            gradientBackground.setDrawable(null);
            gradientDrawable = null;
        } else {
            createdGradientDrawable = createGradientDrawable(gradientColor);
            gradientBackground.setDrawable(createdGradientDrawable);
            this.requestLayout();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Inserted relative to iconView rather than appended, so the gradient precedes the icon in
        // the element order.
        addElementBefore(iconView, gradientBackground);
    }


}
