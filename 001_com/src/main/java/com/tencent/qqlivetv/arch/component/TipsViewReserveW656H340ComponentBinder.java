/*
 * Gives a TipsViewReserveW656H340Component twelve parts when attached and returns them when
 * detached. Background, poster, tag, hint and action images come from ImageComponent, a focus
 * poster comes from AnimatedDrawableView, and six marquee texts cover the title, two lines,
 * footer, corner and action. Because three source classes are used, each field's return call must
 * match the class named in its obtain call.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TipsViewReserveW656H340ComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The host must be a TipsViewReserveW656H340Component, or this cast throws
        // ClassCastException before any part is obtained.
        TipsViewReserveW656H340Component reserveComponent = (TipsViewReserveW656H340Component) host;
        reserveComponent.backgroundImage = ImageComponent.obtain();
        reserveComponent.posterImage = ImageComponent.obtain();
        // focusPosterImage is the only AnimatedDrawableView part in this binder.
        reserveComponent.focusPosterImage = AnimatedDrawableView.obtain();
        reserveComponent.tagIcon = ImageComponent.obtain();
        reserveComponent.titleText = MarqueeTextDrawable.obtain();
        reserveComponent.line1Text = MarqueeTextDrawable.obtain();
        reserveComponent.line2Text = MarqueeTextDrawable.obtain();
        reserveComponent.footerText = MarqueeTextDrawable.obtain();
        // hintImage is obtained as an ImageComponent, and is released the same way on detach.
        reserveComponent.hintImage = ImageComponent.obtain();
        reserveComponent.cornerText = MarqueeTextDrawable.obtain();
        reserveComponent.actionIcon = ImageComponent.obtain();
        reserveComponent.actionText = MarqueeTextDrawable.obtain();
    }

    /**
     * Each field is returned by the same type that obtained it; focusPosterImage goes back to
     * AnimatedDrawableView and hintImage to ImageComponent.
     */
    @Override
    public void onDetached(Object host) {
        // The parent's detach runs before any of the twelve parts is returned.
        super.onDetached(host);
        TipsViewReserveW656H340Component reserveComponent = (TipsViewReserveW656H340Component) host;
        ImageComponent.release(reserveComponent.backgroundImage);
        ImageComponent.release(reserveComponent.posterImage);
        AnimatedDrawableView.release(reserveComponent.focusPosterImage);
        ImageComponent.release(reserveComponent.tagIcon);
        MarqueeTextDrawable.reinitialize(reserveComponent.titleText);
        MarqueeTextDrawable.reinitialize(reserveComponent.line1Text);
        MarqueeTextDrawable.reinitialize(reserveComponent.line2Text);
        MarqueeTextDrawable.reinitialize(reserveComponent.footerText);
        ImageComponent.release(reserveComponent.hintImage);
        // cornerText and actionText are texts even though they sit among image returns, so they
        // use reinitialize.
        MarqueeTextDrawable.reinitialize(reserveComponent.cornerText);
        ImageComponent.release(reserveComponent.actionIcon);
        MarqueeTextDrawable.reinitialize(reserveComponent.actionText);
    }
}
