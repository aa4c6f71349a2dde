/*
 * Gives a LogoTextW797H96Component a frame image, a shadow image and two marquee texts on attach,
 * and returns all four on detach, with the superclass hook running first in both.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextW797H96Binder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        // An object of another type throws ClassCastException here.
        LogoTextW797H96Component logoTextW797H96Component = (LogoTextW797H96Component) object;

        logoTextW797H96Component.frameImage = ImageComponent.obtain();
        logoTextW797H96Component.shadowImage = ImageComponent.obtain();
        logoTextW797H96Component.secondaryText = MarqueeTextDrawable.obtain();
        logoTextW797H96Component.marqueeText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        LogoTextW797H96Component logoTextW797H96Component = (LogoTextW797H96Component) object;

        // Each field goes back through the class whose obtain produced it in onAttached.
        ImageComponent.release(logoTextW797H96Component.frameImage);
        ImageComponent.release(logoTextW797H96Component.shadowImage);
        MarqueeTextDrawable.reinitialize(logoTextW797H96Component.secondaryText);
        MarqueeTextDrawable.reinitialize(logoTextW797H96Component.marqueeText);
    }
}
