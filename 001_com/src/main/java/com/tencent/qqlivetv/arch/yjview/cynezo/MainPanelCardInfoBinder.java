/*
 * Binds the pooled drawing pieces of a MainPanelCardInfoComponent to its attach and detach
 * lifecycle. onAttached fills the component's three MarqueeTextDrawable fields and two
 * ImageComponent fields from obtain(). onDetached passes the same five objects to reinitialize and
 * recycle, after the superclass hook.
 */
package com.tencent.qqlivetv.arch.yjview.cynezo;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class MainPanelCardInfoBinder extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);

        // The cast throws ClassCastException if this binder is given any other component type.
        MainPanelCardInfoComponent component2 = (MainPanelCardInfoComponent) component;
        component2.title = MarqueeTextDrawable.obtain();
        component2.subtitle = MarqueeTextDrawable.obtain();
        component2.description = MarqueeTextDrawable.obtain();
        component2.background = ImageComponent.obtain();
        component2.image = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);

        // Each field filled in onAttached must also be released here, or it is never handed back.
        MainPanelCardInfoComponent component2 = (MainPanelCardInfoComponent) component;
        MarqueeTextDrawable.reinitialize(component2.title);
        MarqueeTextDrawable.reinitialize(component2.subtitle);
        MarqueeTextDrawable.reinitialize(component2.description);
        ImageComponent.recycle(component2.background);
        ImageComponent.recycle(component2.image);
    }
}
