/*
 * Fills the seven drawable fields of a RoleInfoComponent on attach: background, focusBackground
 * and two badges from ImageComponent, plus title, tag and status text from MarqueeTextDrawable.
 * onDetached returns them one call per field in the same order.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class RoleInfoBinder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        RoleInfoComponent component = (RoleInfoComponent) state;
        component.background = ImageComponent.obtain();
        component.focusBackground = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.tagText = MarqueeTextDrawable.obtain();
        component.statusText = MarqueeTextDrawable.obtain();
        // normalBadge and focusBadge are separate objects, so each is released on its own during
        // detach.
        component.normalBadge = ImageComponent.obtain();
        component.focusBadge = ImageComponent.obtain();
    }

    /**
     * The base hook runs before any field is handed back.
     */
    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        RoleInfoComponent component = (RoleInfoComponent) state;
        ImageComponent.release(component.background);
        ImageComponent.release(component.focusBackground);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.tagText);
        MarqueeTextDrawable.reinitialize(component.statusText);
        ImageComponent.release(component.normalBadge);
        ImageComponent.release(component.focusBadge);
    }
}
