/*
 * A fixed 828x80 banner with three roles. A rounded background shows while unfocused, a shade
 * element marks the selected state, and a cover and an outer glow are shown when focused.
 * onCreateBackground builds the background, onCreate wires the state elements, and onMeasure and
 * layoutBackground set the bounds.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import layout.ComponentLayout;

public class PosterBannerW828H80Component extends BaseComponent {
    ImageComponent cover;

    public ImageComponent getCover() {
        return cover;
    }

    public ImageComponent getShade() {
        return shade;
    }

    ImageComponent shade;
    ImageComponent glow;
    /**
     * Rounded background made in onCreateBackground, shown while unfocused.
     */
    ImageComponent backgroundElement;

    /**
     * The size is fixed at 828x80 whatever w and h are. The glow extends 60 units past each edge,
     * which makes its area 948x200.
     */
    @Override
    protected void onMeasure(int w, int h, boolean changed, ComponentLayout.LayoutSize r) {
        super.onMeasure(w, h, changed, r);
        r.setSize(828, 80);
        glow.setVisibleBounds(-60, -60, 828 + 60, 80 + 60);
        shade.setVisibleBounds(0, 0, 828, 80);
        cover.setVisibleBounds(0, 0, 828, 80);
    }

    /**
     * The background reaches 20 units beyond each edge: -20..848 across and -20..100 down.
     */
    @Override
    protected void layoutBackground() {
        super.layoutBackground();
        backgroundElement.setVisibleBounds(-20, -20, 848, 100);
    }

    /**
     * The rounded background is created and registered here as the unfocused element, so it exists
     * before onCreate adds the other elements.
     */
    @Override
    protected void onCreateBackground() {
        addElement(backgroundElement = ImageComponent.create());
        backgroundElement.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundElement.setCornerRoundType(RoundType.ALL);
        backgroundElement.setDrawable(DrawableGetter.getDrawable(R.drawable.bannerBackground));
        setUnFocusElement(backgroundElement);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(cover, shade, glow);
        // Shade is shown for the selected state; cover and glow are shown for the focused state.
        setSelectedElement(shade);
        setFocusedElement(cover, glow);

        // Cover and shade get the same corner radius and round all corners, so they line up with
        // the background's rounding.
        cover.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        cover.setCornerRoundType(RoundType.ALL);

        shade.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        shade.setCornerRoundType(RoundType.ALL);

        glow.setDrawable(DrawableGetter.getDrawable(R.drawable.focusShadow));
    }
}
