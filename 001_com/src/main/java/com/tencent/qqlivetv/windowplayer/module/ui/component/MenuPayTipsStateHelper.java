/*
 * Gives a MenuPayTipsComponent its single tips text drawable on attach and reinitializes that
 * drawable on detach, calling the base LordaTo hook first in both cases.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

/**
 * MenuPayTips.
 */
public class MenuPayTipsStateHelper extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        MenuPayTipsComponent meta = ((MenuPayTipsComponent) component);

        meta.tipsView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        MenuPayTipsComponent meta = ((MenuPayTipsComponent) component);

        MarqueeTextDrawable.reinitialize(meta.tipsView);
    }

}
