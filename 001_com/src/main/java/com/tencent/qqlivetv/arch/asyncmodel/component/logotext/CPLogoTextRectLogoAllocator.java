/*
 * Equips a CPLogoTextRectLogoComponent with four images, three marquee texts and one
 * AnimatedDrawableView when attached, and returns all eight on detach. Each obtain in onAttached
 * has one matching release or reinitialize in onDetached, done in the same order.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextRectLogoAllocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        CPLogoTextRectLogoComponent component = (CPLogoTextRectLogoComponent) host;
        component.cornerImage = ImageComponent.obtain();
        component.iconImage = ImageComponent.obtain();
        component.backgroundImage = ImageComponent.obtain();
        component.primaryText = MarqueeTextDrawable.obtain();
        component.secondaryText = MarqueeTextDrawable.obtain();
        component.tertiaryText = MarqueeTextDrawable.obtain();
        component.logoView = ImageComponent.obtain();
        // highlightMask comes from AnimatedDrawableView, unlike the ImageComponent fields around
        // it, and is released through that class.
        component.highlightMask = AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // Because the cast follows the super call, a host of the wrong type fails only once the
        // base detach has run.
        super.onDetached(host);
        CPLogoTextRectLogoComponent component = (CPLogoTextRectLogoComponent) host;
        ImageComponent.release(component.cornerImage);
        ImageComponent.release(component.iconImage);
        ImageComponent.release(component.backgroundImage);
        MarqueeTextDrawable.reinitialize(component.primaryText);
        MarqueeTextDrawable.reinitialize(component.secondaryText);
        MarqueeTextDrawable.reinitialize(component.tertiaryText);
        ImageComponent.release(component.logoView);
        AnimatedDrawableView.release(component.highlightMask);
    }
}
