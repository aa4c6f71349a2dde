/*
 * Fills a TitleWithBgComponent with a pooled marquee title and background image on attach and
 * returns them on detach. The title goes back through reinitialize and the image through release,
 * each after the superclass step.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TitleWithBgResourceHolder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        TitleWithBgComponent component = (TitleWithBgComponent) host;
        component.titleText = MarqueeTextDrawable.obtain();
        component.background = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TitleWithBgComponent component = (TitleWithBgComponent) host;
        MarqueeTextDrawable.reinitialize(component.titleText);
        ImageComponent.release(component.background);
    }
}
