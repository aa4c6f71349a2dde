/*
 * Gives a CPLoginAccountInfoComponent its drawing elements. On attach it obtains ten fresh image
 * components and marquee text drawables and stores them in the component's fields; on detach it
 * returns the same ten. The impl must be that component type, or the cast throws a
 * ClassCastException, and the fields are only valid between attach and detach.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LoginAccountInfoComponentState extends LordaTo {
    @Override
    public void onAttached(Object impl) {
        super.onAttached(impl);
        CPLoginAccountInfoComponent component = (CPLoginAccountInfoComponent) impl;
        // Every field gets a new instance, so this component shares none of them with another.
        component.shadowImage = ImageComponent.obtain();
        component.coverImage = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
        component.iconImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.badgeImage = ImageComponent.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.descText = MarqueeTextDrawable.obtain();
        component.buttonBackground = ImageComponent.obtain();
        component.buttonText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object impl) {
        super.onDetached(impl);
        CPLoginAccountInfoComponent component = (CPLoginAccountInfoComponent) impl;

        // Images go back through recycle and texts through reinitialize, one call for each element
        // obtained on attach.
        ImageComponent.recycle(component.shadowImage);
        ImageComponent.recycle(component.coverImage);
        ImageComponent.recycle(component.logoImage);
        ImageComponent.recycle(component.iconImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        ImageComponent.recycle(component.badgeImage);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.descText);
        ImageComponent.recycle(component.buttonBackground);
        MarqueeTextDrawable.reinitialize(component.buttonText);
    }
}
