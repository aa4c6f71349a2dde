/*
 * Manages the six pooled drawing fields of a VipPanelButtonRectAdaptiveComponent across attach and
 * detach. Two ImageComponents and four MarqueeTextDrawables are taken from obtain() when it is
 * attached and handed to recycle or reinitialize when it is detached.
 */
package com.tencent.qqlivetv.arch.yjview.cynezo;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class VipPanelButtonRectAdaptiveBinder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);

        // The cast fails with ClassCastException for any other component type.
        VipPanelButtonRectAdaptiveComponent component2 = (VipPanelButtonRectAdaptiveComponent) component;
        component2.background = ImageComponent.obtain();
        component2.border = ImageComponent.obtain();
        component2.title = MarqueeTextDrawable.obtain();
        component2.subtitle = MarqueeTextDrawable.obtain();
        component2.extraTitle = MarqueeTextDrawable.obtain();
        component2.extraSubtitle = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);

        // Mirrors onAttached one field for one field, so a field left out here is never passed
        // back through recycle or reinitialize.
        VipPanelButtonRectAdaptiveComponent component2 = (VipPanelButtonRectAdaptiveComponent) component;
        ImageComponent.recycle(component2.background);
        ImageComponent.recycle(component2.border);
        MarqueeTextDrawable.reinitialize(component2.title);
        MarqueeTextDrawable.reinitialize(component2.subtitle);
        MarqueeTextDrawable.reinitialize(component2.extraTitle);
        MarqueeTextDrawable.reinitialize(component2.extraSubtitle);
    }
}
