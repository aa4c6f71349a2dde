/*
 * Fills a CPLogoTextRectW1444H146Component with two marquee texts, three images and one
 * AnimatedDrawableView on attach, and hands all six back on detach in the same order.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextRectW1444H146Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        CPLogoTextRectW1444H146Component component = (CPLogoTextRectW1444H146Component) host;
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.backgroundImage = ImageComponent.obtain();
        component.posterImage = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
        // maskImage comes from AnimatedDrawableView, not ImageComponent, so its call in onDetached
        // stays on AnimatedDrawableView.release.
        component.maskImage = AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // The base detach runs first, then the six fields go back in attach order.
        super.onDetached(host);
        CPLogoTextRectW1444H146Component component = (CPLogoTextRectW1444H146Component) host;
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.posterImage);
        ImageComponent.release(component.logoImage);
        AnimatedDrawableView.release(component.maskImage);
    }
}
