/*
 * Supplies a CPLogoTextRectPosterStyleComponent with two marquee texts and three images on attach,
 * and gives the same five back on detach: texts through MarqueeTextDrawable.reinitialize and
 * images through ImageComponent.release.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextRectPosterStyleAllocator extends LordaTo {
    /**
     * Runs the base attach first, then casts; a host of another type throws ClassCastException at
     * the cast.
     */
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        CPLogoTextRectPosterStyleComponent component = (CPLogoTextRectPosterStyleComponent) host;
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.backgroundImage = ImageComponent.obtain();
        component.coverImage = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        CPLogoTextRectPosterStyleComponent component = (CPLogoTextRectPosterStyleComponent) host;
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.coverImage);
        ImageComponent.release(component.logoImage);
    }
}
