/*
 * Gives a SubPanelCardInfoComponent three marquee texts and one image from the obtain() pools on
 * attach. It releases the same four through reinitialize and recycle on detach, after the
 * superclass hook in each case.
 */
package com.tencent.qqlivetv.arch.yjview.cynezo;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class SubPanelCardInfoBinder extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        SubPanelCardInfoComponent component2 = (SubPanelCardInfoComponent) component;
        component2.title = MarqueeTextDrawable.obtain();
        component2.subtitle = MarqueeTextDrawable.obtain();
        component2.description = MarqueeTextDrawable.obtain();
        component2.image = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        // Any field added to onAttached needs its matching release added here as well.
        SubPanelCardInfoComponent component2 = (SubPanelCardInfoComponent) component;
        MarqueeTextDrawable.reinitialize(component2.title);
        MarqueeTextDrawable.reinitialize(component2.subtitle);
        MarqueeTextDrawable.reinitialize(component2.description);
        ImageComponent.recycle(component2.image);
    }
}
