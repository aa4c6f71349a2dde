/*
 * Attaches twelve drawables to a CPLogoTextViewW556H180Component and detaches them again: eight
 * ImageComponent images, covering the background, cover, halo, logo and curve layers with separate
 * focus variants; one AnimatedDrawableView for roundedBackground; and three marquee texts.
 * onDetached returns each one through the class that produced it, in attach order.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextViewW556H180Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        CPLogoTextViewW556H180Component component = (CPLogoTextViewW556H180Component) host;
        component.backgroundImage = ImageComponent.obtain();
        component.coverImage = ImageComponent.obtain();
        component.focusHalo = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
        // logoFocusImage and curveFocusImage are separate objects from logoImage and curveImage,
        // so every member of each pair is obtained here and released on detach.
        component.logoFocusImage = ImageComponent.obtain();
        component.cornerMark = ImageComponent.obtain();
        component.curveImage = ImageComponent.obtain();
        component.curveFocusImage = ImageComponent.obtain();
        // roundedBackground comes from AnimatedDrawableView and is released through that class,
        // not ImageComponent.
        component.roundedBackground = AnimatedDrawableView.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.tagText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // The base detach runs before the twelve fields are handed back.
        super.onDetached(host);
        CPLogoTextViewW556H180Component component = (CPLogoTextViewW556H180Component) host;
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.coverImage);
        ImageComponent.release(component.focusHalo);
        ImageComponent.release(component.logoImage);
        ImageComponent.release(component.logoFocusImage);
        ImageComponent.release(component.cornerMark);
        ImageComponent.release(component.curveImage);
        ImageComponent.release(component.curveFocusImage);
        AnimatedDrawableView.release(component.roundedBackground);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.tagText);
    }
}
