/*
 * Supplies the element objects that PlayerTicketComponent reads but never creates. onAttached
 * casts the passed object and fills all five fields from the ImageComponent and
 * MarqueeTextDrawable obtain methods. onDetached casts it again and hands the same five objects
 * back through recycle and reinitialize.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class PlayerTicketComponent_LordaTo extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        // Any object that is not a PlayerTicketComponent makes this cast throw ClassCastException.
        PlayerTicketComponent component = (PlayerTicketComponent) o;
        component.closeIcon = ImageComponent.obtain();
        component.bannerImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.descText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        PlayerTicketComponent component = (PlayerTicketComponent) o;
        // The fields keep their references after this, so the component should not draw again
        // until it is reattached.
        ImageComponent.recycle(component.closeIcon);
        ImageComponent.recycle(component.bannerImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.descText);
    }
}
