/*
 * Lifecycle hook for DetailCheckTicketTitleComponent. On attach it gives the component two
 * MarqueeTextDrawable instances from obtain(); on detach it passes them to reinitialize. The
 * component's fields are therefore set only between these two calls.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

/**
 * @see DetailCheckTicketTitleComponent
 */
public class DetailCheckTicketTitleComponent_LordaTo extends LordaTo {

    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        DetailCheckTicketTitleComponent node = (DetailCheckTicketTitleComponent) o;
        node.mainTitle = MarqueeTextDrawable.obtain();
        node.subTitle = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        DetailCheckTicketTitleComponent node = (DetailCheckTicketTitleComponent) o;
        MarqueeTextDrawable.reinitialize(node.mainTitle);
        MarqueeTextDrawable.reinitialize(node.subTitle);
    }
}
