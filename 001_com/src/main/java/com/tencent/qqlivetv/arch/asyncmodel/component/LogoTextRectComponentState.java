/*
 * Gives a CPBaseLogoTextAnimationRectComponent its background, two logo images and a marquee text,
 * then returns them on detach. The super calls also obtain and release the component's Lottie
 * drawable.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * LogoTextRect state holder.
 */
public class LogoTextRectComponentState extends LottieComponentState {
    @Override
    public void onAttached(Object impl) {
        // super runs first, so the Lottie drawable is set before the other elements.
        super.onAttached(impl);
        CPBaseLogoTextAnimationRectComponent component = (CPBaseLogoTextAnimationRectComponent) impl;
        component.backgroundImage = ImageComponent.obtain();
        component.focusLogoImage = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
        component.textView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object impl) {
        super.onDetached(impl);
        // The same four elements obtained on attach are returned, texts through reinitialize and
        // images through recycle.
        CPBaseLogoTextAnimationRectComponent component = (CPBaseLogoTextAnimationRectComponent) impl;
        ImageComponent.recycle(component.backgroundImage);
        ImageComponent.recycle(component.focusLogoImage);
        ImageComponent.recycle(component.logoImage);
        MarqueeTextDrawable.reinitialize(component.textView);
    }
}
