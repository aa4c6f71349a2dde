/*
 * Gives a CoverPageTitleComponent one marquee title text and one title image on attach and returns
 * both on detach.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CoverPageTitleComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // Fields are assigned without checking for old values, so attach and detach must alternate
        // for each obtained part to be returned.
        CoverPageTitleComponent component = (CoverPageTitleComponent) host;
        component.titleTextView = MarqueeTextDrawable.obtain();
        component.titleImageView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        CoverPageTitleComponent component = (CoverPageTitleComponent) host;
        MarqueeTextDrawable.reinitialize(component.titleTextView);
        ImageComponent.release(component.titleImageView);
    }
}
