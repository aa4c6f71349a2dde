/*
 * A poster whose picture layers fill a left column as wide as getPicWidth. That is the full design
 * width unless a subclass narrows it. A focus border and a normal shadow, both slightly larger
 * than the tile, swap on focus. The title text is taken from the content description.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PosterPicOnLeftComponent extends CPPosterComponent {

    ImageComponent mainImage2;
    ImageComponent shadowImage;

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable descriptionText;

    /**
     * Subclasses override this to narrow the picture column. The default covers the whole width.
     */
    protected int getPicWidth() {
        return getDesignWidth();
    }

    public void setDescription(CharSequence text) {
        descriptionText.setTextIfChanged(text);
    }

    /**
     * This replaces the base layout without calling super. The picture layers take picWidth, while
     * the border and shadow cover the full tile plus 2 on each side; for example, 400x180 gives
     * -2..402 and -2..182.
     */
    @Override
    public void layoutImages(int width, int height) {
        final int picWidth = getPicWidth();
        mainImage.setVisibleBounds(0, 0, picWidth, height);
        primaryDrawable.setVisibleBounds(0, 0, picWidth, height);
        secondaryDrawable.setVisibleBounds(0, 0, picWidth, height);

        mainImage2.setVisibleBounds(-2, -2, width + 2, height + 2);
        shadowImage.setVisibleBounds(-2, -2, width + 2, height + 2);
        frameDrawable.setVisibleBounds(0, 0, width, height);
    }

    @Override
    public void setContentDesc(CharSequence desc) {
        super.setContentDesc(desc);
        titleText.setTextIfChanged(desc);
    }

    /**
     * The empty body means this component creates no background elements at this step.
     */
    @Override
    protected void onCreateBackground() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The shadow and border are inserted before labelImage, and the title and description
        // before cornerMark.
        addElementBefore(labelImage, shadowImage, mainImage2);
        addElementBefore(cornerMark, titleText, descriptionText);

        setFocusedElement(mainImage2);
        setUnFocusElement(shadowImage);

        mainImage2.setDrawable(DrawableGetter.getDrawable(R.drawable.picFocusBorder));
        shadowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.picNormalShadow));
    }

}
