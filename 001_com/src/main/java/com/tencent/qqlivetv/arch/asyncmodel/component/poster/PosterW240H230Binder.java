package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

/**
 * Binds a PosterW240H230Component: onAttached fills its slots from the shared pools and onDetached
 * returns each one, so every field obtained here must also be handed back below.
 */
public class PosterW240H230Binder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        // The base attach runs before the cast, so a non-matching host reaches the base class first
        // and only then fails the cast.
        super.onAttached(host);
        PosterW240H230Component posterW240H230Component = (PosterW240H230Component) host;
        posterW240H230Component.glowImage = ImageComponent.obtain();
        posterW240H230Component.posterImage = ImageComponent.obtain();
        posterW240H230Component.titleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // Base detach runs first; the slot fields are handed back afterwards and are not cleared
        // to null here.
        super.onDetached(host);
        PosterW240H230Component posterW240H230Component = (PosterW240H230Component) host;
        ImageComponent.release(posterW240H230Component.glowImage);
        ImageComponent.release(posterW240H230Component.posterImage);
        // Text slots go through reinitialize rather than release, matching how every binder here
        // returns MarqueeTextDrawable.
        MarqueeTextDrawable.reinitialize(posterW240H230Component.titleText);
    }
}
