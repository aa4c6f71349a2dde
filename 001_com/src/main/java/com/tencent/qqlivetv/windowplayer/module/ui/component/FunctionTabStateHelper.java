/*
 * Fills the five drawable fields of a FunctionTabComponent on attach: four images plus one title
 * text. On detach it returns each of them, after calling the base LordaTo hook.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

/**
 * FunctionTab.
 */
public class FunctionTabStateHelper extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        FunctionTabComponent meta = ((FunctionTabComponent) component);

        meta.backgroundView = ImageComponent.obtain();
        meta.outlineView = ImageComponent.obtain();
        meta.titleView = MarqueeTextDrawable.obtain();
        meta.iconView = ImageComponent.obtain();
        meta.selectedIconView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        FunctionTabComponent meta = ((FunctionTabComponent) component);

        // Detach releases fields in the same order onAttached obtained them. A field added to one
        // method must be added to the other, using the call that matches its type.
        ImageComponent.release(meta.backgroundView);
        ImageComponent.release(meta.outlineView);
        MarqueeTextDrawable.reinitialize(meta.titleView);
        ImageComponent.release(meta.iconView);
        ImageComponent.release(meta.selectedIconView);
    }
}
