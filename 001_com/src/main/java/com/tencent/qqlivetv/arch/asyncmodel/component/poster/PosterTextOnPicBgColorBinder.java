/*
 * Sets up two MarqueeTextDrawable texts and two ImageComponent backgrounds after the
 * PosterComponentState step, and returns them in the same order on detach.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class PosterTextOnPicBgColorBinder extends PosterComponentState {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        // Casting to the abstract base lets this one binder serve any subclass of
        // AbsPosterTextOnPicBgColorBaseComponent. Only these four fields are touched.
        AbsPosterTextOnPicBgColorBaseComponent target = (AbsPosterTextOnPicBgColorBaseComponent) component;
        target.primaryText = MarqueeTextDrawable.obtain();
        target.secondaryText = MarqueeTextDrawable.obtain();
        target.gradientBg = ImageComponent.create();
        target.shapeBg = ImageComponent.create();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        AbsPosterTextOnPicBgColorBaseComponent target = (AbsPosterTextOnPicBgColorBaseComponent) component;
        MarqueeTextDrawable.reinitialize(target.primaryText);
        MarqueeTextDrawable.reinitialize(target.secondaryText);
        ImageComponent.release(target.gradientBg);
        ImageComponent.release(target.shapeBg);
    }
}
