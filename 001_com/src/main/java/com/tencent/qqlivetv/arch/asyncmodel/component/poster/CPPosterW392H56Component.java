/*
 * Thin bar tile: while unfocused it shows an icon image, and while focused it shows a background
 * image under a highlight. The highlight drawable is set in onCreate and can be replaced through
 * setHighlightDrawable. The icon and background are rounded on all corners and fill the tile.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import layout.ComponentLayout;

public class CPPosterW392H56Component extends TVBaseComponent {

    protected ImageComponent coverImage;
    ImageComponent bgImage;
    ImageComponent iconImage;

    @Override
    public void onCreate() {
        super.onCreate();

        // Node visibility is split by focus here, while addElement sets the order in which they
        // are drawn.
        setFocusedElement(bgImage, coverImage);
        setUnFocusElement(iconImage);
        addElement(coverImage, bgImage, iconImage);

        bgImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        bgImage.setRoundType(RoundType.ALL);
        iconImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        iconImage.setRoundType(RoundType.ALL);

        coverImage.setDrawable(DrawableGetter.getDrawable(R.drawable.highlight_bg));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onMeasure(int w, int h, boolean focused, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, focused, layoutSize);
    }

    @Override
    public void onLayout() {
        int w = getWidth();
        int h = getHeight();

        // The icon and background cover the tile exactly, and the highlight extends 60 units past
        // every edge.
        iconImage.setVisibleBounds(0, 0, w, h);
        bgImage.setVisibleBounds(0, 0, w, h);
        coverImage.setVisibleBounds(-60, -60, w + 60, h + 60);
    }

    public void setHighlightDrawable(Drawable drawable) {
        coverImage.setDrawable(drawable);
    }

    public ImageComponent getBgImage() {
        return bgImage;
    }

    public ImageComponent getIconImage() {
        return iconImage;
    }

    public void setBgDrawable(Drawable drawable) {
        bgImage.setDrawable(drawable);
    }

    public void setIconDrawable(Drawable drawable) {
        iconImage.setDrawable(drawable);
    }

}
