/*
 * Holds five pooled fields on a PosterW260PH364TH72WithMaskComponent while it is attached: two
 * MarqueeTextDrawable texts, two ImageComponent images and one ColorDrawableView. onAttached sets
 * them after the base attach. onDetached returns each through the class that supplied it, in the
 * same order, after the base detach.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class PosterW260PH364TH72WithMaskBinder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // A host of another type throws ClassCastException here, after the base attach.
        PosterW260PH364TH72WithMaskComponent posterW260PH364TH72WithMaskComponent = (PosterW260PH364TH72WithMaskComponent) host;
        posterW260PH364TH72WithMaskComponent.titleView = MarqueeTextDrawable.obtain();
        posterW260PH364TH72WithMaskComponent.subtitleView = MarqueeTextDrawable.obtain();
        posterW260PH364TH72WithMaskComponent.maskView = ImageComponent.obtain();
        // posterImageView comes from ColorDrawableView, not ImageComponent, so it is returned with
        // ColorDrawableView.release.
        posterW260PH364TH72WithMaskComponent.posterImageView = ColorDrawableView.obtain();
        posterW260PH364TH72WithMaskComponent.coverView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        PosterW260PH364TH72WithMaskComponent posterW260PH364TH72WithMaskComponent = (PosterW260PH364TH72WithMaskComponent) host;
        MarqueeTextDrawable.reinitialize(posterW260PH364TH72WithMaskComponent.titleView);
        MarqueeTextDrawable.reinitialize(posterW260PH364TH72WithMaskComponent.subtitleView);
        ImageComponent.release(posterW260PH364TH72WithMaskComponent.maskView);
        ColorDrawableView.release(posterW260PH364TH72WithMaskComponent.posterImageView);
        ImageComponent.release(posterW260PH364TH72WithMaskComponent.coverView);
    }
}
