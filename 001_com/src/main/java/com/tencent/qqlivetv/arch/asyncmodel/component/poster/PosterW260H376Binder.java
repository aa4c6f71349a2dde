/*
 * Attaches six pooled fields to a PosterW260H376Component, four MarqueeTextDrawable texts followed
 * by two ImageComponent gradient images, and returns them in that order on detach. Each method
 * defers to the PosterComponentState base first.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class PosterW260H376Binder extends PosterComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // Any other host type throws ClassCastException here, after the base attach.
        PosterW260H376Component posterW260H376Component = (PosterW260H376Component) host;
        posterW260H376Component.titleText = MarqueeTextDrawable.obtain();
        posterW260H376Component.subtitleText = MarqueeTextDrawable.obtain();
        posterW260H376Component.tagText = MarqueeTextDrawable.obtain();
        posterW260H376Component.badgeText = MarqueeTextDrawable.obtain();
        posterW260H376Component.bottomGradientImage = ImageComponent.obtain();
        posterW260H376Component.topGradientImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        PosterW260H376Component posterW260H376Component = (PosterW260H376Component) host;
        // Texts are reinitialized and images released, one call per field, so adding a field to
        // onAttached needs a matching line here.
        MarqueeTextDrawable.reinitialize(posterW260H376Component.titleText);
        MarqueeTextDrawable.reinitialize(posterW260H376Component.subtitleText);
        MarqueeTextDrawable.reinitialize(posterW260H376Component.tagText);
        MarqueeTextDrawable.reinitialize(posterW260H376Component.badgeText);
        ImageComponent.release(posterW260H376Component.bottomGradientImage);
        ImageComponent.release(posterW260H376Component.topGradientImage);
    }
}
