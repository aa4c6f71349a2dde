/*
 * Lends a LogoTextW147H140ExpandRectComponent seven image elements and five marquee texts while it
 * is attached. onAttached obtains them after the base attach, and onDetached returns the same
 * twelve objects after the base detach: images through recycle, texts through reinitialize. A
 * field added to one method needs its partner line in the other.
 */
package com.tencent.qqlivetv.detail.view;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextW147H140ExpandRectBinder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        // Throws ClassCastException if the component is not a LogoTextW147H140ExpandRectComponent.
        super.onAttached(component);
        LogoTextW147H140ExpandRectComponent comp = (LogoTextW147H140ExpandRectComponent) component;
        comp.backgroundShadow=ImageComponent.obtain();
        comp.coverImage=ImageComponent.obtain();
        comp.logoImage=ImageComponent.obtain();
        comp.focusImage=ImageComponent.obtain();
        comp.posterImage=ImageComponent.obtain();
        comp.titleText=MarqueeTextDrawable.obtain();
        comp.primaryText=MarqueeTextDrawable.obtain();
        comp.secondaryText=MarqueeTextDrawable.obtain();
        comp.leftIcon=ImageComponent.obtain();
        comp.leftLabel=MarqueeTextDrawable.obtain();
        comp.rightIcon=ImageComponent.obtain();
        comp.rightLabel=MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        // Released objects stay referenced by the fields until the next onAttached overwrites
        // them.
        super.onDetached(component);
        LogoTextW147H140ExpandRectComponent comp = (LogoTextW147H140ExpandRectComponent) component;
        ImageComponent.recycle(comp.backgroundShadow);
        ImageComponent.recycle(comp.coverImage);
        ImageComponent.recycle(comp.logoImage);
        ImageComponent.recycle(comp.focusImage);
        ImageComponent.recycle(comp.posterImage);
        MarqueeTextDrawable.reinitialize(comp.titleText);
        MarqueeTextDrawable.reinitialize(comp.primaryText);
        MarqueeTextDrawable.reinitialize(comp.secondaryText);
        ImageComponent.recycle(comp.leftIcon);
        MarqueeTextDrawable.reinitialize(comp.leftLabel);
        ImageComponent.recycle(comp.rightIcon);
        MarqueeTextDrawable.reinitialize(comp.rightLabel);
    }
}
