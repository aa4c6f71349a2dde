/*
 * Gives a CPPosterW340H140Component its drawing parts when it is attached and hands them back when
 * it is detached. onAttached fills three image fields and one marquee text field from the static
 * obtain factories. onDetached returns each of them through the call that matches its type.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPPosterW340H140Binder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        CPPosterW340H140Component c = (CPPosterW340H140Component) component;
        c.bgImage = ImageComponent.obtain();
        c.coverImage = ImageComponent.obtain();
        c.iconImage = ImageComponent.obtain();
        c.badgeText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        CPPosterW340H140Component c = (CPPosterW340H140Component) component;
        ImageComponent.release(c.bgImage);
        ImageComponent.release(c.coverImage);
        ImageComponent.release(c.iconImage);
        // The text part goes back through reinitialize rather than release, which pairs with the
        // MarqueeTextDrawable.obtain call in onAttached.
        MarqueeTextDrawable.reinitialize(c.badgeText);
    }
}
