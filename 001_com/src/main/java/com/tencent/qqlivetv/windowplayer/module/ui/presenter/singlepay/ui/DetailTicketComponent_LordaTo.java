/*
 * Supplies DetailTicketComponent with its two ImageComponents and three MarqueeTextDrawables.
 * onAttached takes each from its class's obtain(), and onDetached passes each to reinitialize. The
 * component's onCreate and onMeasure use these fields directly, so onAttached must have run first.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

/**
 * @see DetailTicketComponent
 */
public class DetailTicketComponent_LordaTo extends LordaTo {

    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        DetailTicketComponent node = (DetailTicketComponent) o;
        node.posterImage = ImageComponent.obtain();
        node.backgroundImage = ImageComponent.obtain();
        node.titleText = MarqueeTextDrawable.obtain();
        node.infoText = MarqueeTextDrawable.obtain();
        node.footerText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        DetailTicketComponent node = (DetailTicketComponent) o;
        ImageComponent.reinitialize(node.posterImage);
        ImageComponent.reinitialize(node.backgroundImage);
        MarqueeTextDrawable.reinitialize(node.titleText);
        MarqueeTextDrawable.reinitialize(node.infoText);
        MarqueeTextDrawable.reinitialize(node.footerText);
    }
}
