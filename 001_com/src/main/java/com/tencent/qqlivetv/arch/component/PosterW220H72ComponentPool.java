/*
 * Supplies the eight drawing elements of a PosterW220H72Component when it is attached and returns
 * them when it is detached, after the superclass hook each time. Images come from and go back to
 * ImageComponent. Texts come from MarqueeTextDrawable and are passed to its reinitialize.
 */
package com.tencent.qqlivetv.arch.component;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

/**
 * Pool Object Node for {@link PosterW220H72Component}
 */
public class PosterW220H72ComponentPool extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PosterW220H72Component type = (PosterW220H72Component) component;

        type.backgroundImage = ImageComponent.obtain();
        type.leftStripImage = ImageComponent.obtain();
        type.titleText = MarqueeTextDrawable.obtain();
        type.marqueeText = MarqueeTextDrawable.obtain();
        type.subtitleText = MarqueeTextDrawable.obtain();
        type.cornerImage = ImageComponent.obtain();
        type.tagImage = ImageComponent.obtain();
        // The rank animation is the only element of its kind here, so both its obtain and its
        // release go through AnimatedDrawableView, matching the type the field holds.
        type.rankAnimationView = AnimatedDrawableView.obtain();

    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PosterW220H72Component type = (PosterW220H72Component) component;

        ImageComponent.release(type.backgroundImage);
        ImageComponent.release(type.leftStripImage);
        MarqueeTextDrawable.reinitialize(type.titleText);
        MarqueeTextDrawable.reinitialize(type.marqueeText);
        MarqueeTextDrawable.reinitialize(type.subtitleText);
        ImageComponent.release(type.cornerImage);
        ImageComponent.release(type.tagImage);
        AnimatedDrawableView.release(type.rankAnimationView);

    }
}
