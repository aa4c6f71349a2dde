/*
 * A 672x155 variant of the picture-left poster. It adds a fading cover over the upper part of the
 * picture and a one-line bold title in its top-left corner. applyDesignParams sets the geometry,
 * applyCoverGradient paints the cover from a color string, and setTitle shows or hides the extra
 * title.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import jq.ColorParser;
import app.shapes.GradientBuilder;
import colors.ColorHelper;

public class PosterPicOnLeftW672H155Component extends PosterPicOnLeftW768H180V2Component {
    ImageComponent coverImage;
    MarqueeTextDrawable titleText2;

    private GradientBuilder cachedGradient;

    /**
     * Derived values: textLeft = 276 + 32 = 308, and textWidth = 672 - 308 - 22 = 342.
     */
    @Override
    protected void applyDesignParams() {
        designWidth = 672;
        designHeight = 155;
        picWidth = 276;
        textLeft = picWidth + 32;
        rightMargin = 22;
        titleTop = 20;
        subtitleTop = 64;
        textTop = 104;
        textGap = 16;
        textWidth = designWidth - textLeft - rightMargin;
        titleTextSize = 32;
        subtitleTextSize = 26;
    }

    /**
     * An empty or null title hides titleText2. A layout is requested because its bounds follow its
     * measured size.
     */
    public void setTitle(CharSequence title) {
        titleText2.setTextIfChanged(title);
        titleText2.setVisible(!TextUtils.isEmpty(title));
        requestLayout();
    }

    /**
     * The parsed color at the top fades to the same color at alpha 0 at the bottom.
     */
    public void applyCoverGradient(String gradient) {
        int color = ColorParser.parseColor(gradient);
        int secondary = ColorHelper.withAlpha(color, 0);
        GradientBuilder builder = createGradient(color, secondary);
        coverImage.setDrawable(builder);
    }

    /**
     * A single builder is kept for each instance and reused. Each call overwrites its orientation
     * and stops, so repeated calls update the same object that coverImage already holds.
     */
    private GradientBuilder createGradient(int color, int secondary) {
        if (cachedGradient == null) {
            cachedGradient = GradientBuilder.obtain();
        }
        cachedGradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        cachedGradient.setColorsAndPositions(new int[]{color, secondary}, new float[]{0, 1});
        return cachedGradient;
    }

    @Override
    public int getLayoutHeight() {
        return getContentHeight();
    }

    @Override
    public void layoutImages(int width, int height) {
        super.layoutImages(width, height);
        // The title sits at (8, 4), sized to its measured width and height.
        titleText2.setVisibleBounds(8, 4,
                titleText2.getWidthDesign() + 8,
                titleText2.getHeightDesign() + 4);
        // The cover is as wide as the 276 picture column and covers its top 94 units.
        coverImage.setVisibleBounds(0, 0, 276, 94);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The cover is inserted before overlayImage in the element order.
        addElementBefore(overlayImage, coverImage);
        addElement(titleText2);
        titleText2.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        titleText2.setMaxLines(1);
        titleText2.setTextSizeDesign(26);
        titleText2.setFakeBold(true);
    }
}
