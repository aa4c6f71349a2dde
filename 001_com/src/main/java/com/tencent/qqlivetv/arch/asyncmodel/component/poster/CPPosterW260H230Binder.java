/*
 * Gives a CPPosterW260H230Component two pooled ImageComponent images and one MarqueeTextDrawable
 * title for as long as it is attached. Both methods run LordaTo's version first and then act on
 * the three fields in the same order.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

/**
 * Binds a CPPosterW260H230Component and extends LordaTo directly; its slots match
 * PosterW240H230Binder's but for a different component type.
 */
public class CPPosterW260H230Binder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        CPPosterW260H230Component cPPosterW260H230Component = (CPPosterW260H230Component) host;
        cPPosterW260H230Component.backgroundImage = ImageComponent.obtain();
        cPPosterW260H230Component.posterImage = ImageComponent.obtain();
        cPPosterW260H230Component.titleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // Returns come after the base detach, so the base runs while all three fields are still
        // set.
        super.onDetached(host);
        CPPosterW260H230Component cPPosterW260H230Component = (CPPosterW260H230Component) host;
        ImageComponent.release(cPPosterW260H230Component.backgroundImage);
        ImageComponent.release(cPPosterW260H230Component.posterImage);
        MarqueeTextDrawable.reinitialize(cPPosterW260H230Component.titleText);
    }
}
