/*
 * Obtains a PayPanelEntryComponent's background and border images and its title and subtitle texts
 * on attach. On detach it returns all four fields in the same order, after the base LordaTo hook
 * runs.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

/**
 * PayPanelEntry.
 */
public class PayPanelEntryStateHelper extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PayPanelEntryComponent meta = ((PayPanelEntryComponent) component);

        meta.bgView = ImageComponent.obtain();
        meta.borderView = ImageComponent.obtain();
        meta.titleView = MarqueeTextDrawable.obtain();
        // The subtitle is the second text field; both texts are later passed to reinitialize, not
        // release.
        meta.subtitleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PayPanelEntryComponent meta = ((PayPanelEntryComponent) component);

        ImageComponent.release(meta.bgView);
        ImageComponent.release(meta.borderView);
        MarqueeTextDrawable.reinitialize(meta.titleView);
        MarqueeTextDrawable.reinitialize(meta.subtitleView);
    }
}
