/*
 * Fills the seven drawing parts of a CoverPageIntroComponent when it is attached and returns every
 * one when it is detached. The parts are a title, four text lines, an icon and an arrow. The texts
 * come from and go back to MarqueeTextDrawable, and the two images come from and go back to
 * ImageComponent.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CoverPageIntroComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The host must be a CoverPageIntroComponent, or this cast throws ClassCastException.
        CoverPageIntroComponent coverPageIntroComponent = (CoverPageIntroComponent) host;
        coverPageIntroComponent.titleTextView = MarqueeTextDrawable.obtain();
        coverPageIntroComponent.line1TextView = MarqueeTextDrawable.obtain();
        coverPageIntroComponent.line2TextView = MarqueeTextDrawable.obtain();
        coverPageIntroComponent.line3TextView = MarqueeTextDrawable.obtain();
        coverPageIntroComponent.line4TextView = MarqueeTextDrawable.obtain();
        coverPageIntroComponent.iconImage = ImageComponent.obtain();
        coverPageIntroComponent.arrowImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        CoverPageIntroComponent coverPageIntroComponent = (CoverPageIntroComponent) host;
        // Each field set in onAttached has a matching call here, so adding a part means adding
        // both lines.
        MarqueeTextDrawable.reinitialize(coverPageIntroComponent.titleTextView);
        MarqueeTextDrawable.reinitialize(coverPageIntroComponent.line1TextView);
        MarqueeTextDrawable.reinitialize(coverPageIntroComponent.line2TextView);
        MarqueeTextDrawable.reinitialize(coverPageIntroComponent.line3TextView);
        MarqueeTextDrawable.reinitialize(coverPageIntroComponent.line4TextView);
        ImageComponent.release(coverPageIntroComponent.iconImage);
        ImageComponent.release(coverPageIntroComponent.arrowImage);
    }
}
