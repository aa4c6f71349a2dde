/*
 * Attaches eleven drawables to a LogoDoubleTextViewW556H146Component and detaches them again,
 * drawing on three factories: ImageComponent for the eight image fields, AnimatedDrawableView for
 * roundView, and MarqueeTextDrawable for the two text fields. onDetached mirrors onAttached field
 * by field, pairing each factory's obtain with that same class's release or reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoDoubleTextViewW556H146Binder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        LogoDoubleTextViewW556H146Component component = (LogoDoubleTextViewW556H146Component) state;
        component.backgroundGlow = ImageComponent.obtain();
        component.frameImage = ImageComponent.obtain();
        component.backgroundImage = ImageComponent.obtain();
        component.coverImage = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
        component.tagView = ImageComponent.obtain();
        component.cornerImage = ImageComponent.obtain();
        component.cornerImageOverlay = ImageComponent.obtain();
        // roundView is the only field here filled from AnimatedDrawableView, so it alone goes back
        // through AnimatedDrawableView.release on detach.
        component.roundView = AnimatedDrawableView.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
    }

    /**
     * Runs the base hook before handing back the fields; the fields still reference the returned
     * objects afterwards, until the next onAttached replaces them.
     */
    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        LogoDoubleTextViewW556H146Component component = (LogoDoubleTextViewW556H146Component) state;
        ImageComponent.release(component.backgroundGlow);
        ImageComponent.release(component.frameImage);
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.coverImage);
        ImageComponent.release(component.logoImage);
        ImageComponent.release(component.tagView);
        ImageComponent.release(component.cornerImage);
        ImageComponent.release(component.cornerImageOverlay);
        AnimatedDrawableView.release(component.roundView);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
    }
}
