/*
 * Lifecycle hook for PlayerCheckTicketTitleComponent. On attach it takes two MarqueeTextDrawable
 * instances from obtain(); on detach it passes them to reinitialize. The component's fields are
 * set only between these two calls.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

/**
 * @see PlayerCheckTicketTitleComponent
 */
public class PlayerCheckTicketTitleComponent_LordaTo extends LordaTo {

    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        PlayerCheckTicketTitleComponent node = (PlayerCheckTicketTitleComponent) o;
        node.mainTitle = MarqueeTextDrawable.obtain();
        node.subTitle = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        PlayerCheckTicketTitleComponent node = (PlayerCheckTicketTitleComponent) o;
        MarqueeTextDrawable.reinitialize(node.mainTitle);
        MarqueeTextDrawable.reinitialize(node.subTitle);
    }
}
