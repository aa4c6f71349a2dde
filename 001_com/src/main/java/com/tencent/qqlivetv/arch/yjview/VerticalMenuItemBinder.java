/*
 * Equips a VerticalMenuItemComponent with five image fields and one marquee title while it is
 * attached, and returns them when it is detached. Both hooks call the superclass first. onDetached
 * passes exactly the six fields onAttached filled, in the same order, to ImageComponent.release or
 * MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class VerticalMenuItemBinder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        // An object of another type throws ClassCastException here.
        VerticalMenuItemComponent verticalMenuItemComponent = (VerticalMenuItemComponent) object;

        verticalMenuItemComponent.backgroundView = ImageComponent.obtain();
        verticalMenuItemComponent.markView = ImageComponent.obtain();
        // The title is the only text field, so it alone is returned through
        // MarqueeTextDrawable.reinitialize.
        verticalMenuItemComponent.titleView = MarqueeTextDrawable.obtain();
        verticalMenuItemComponent.focusView = ImageComponent.obtain();
        verticalMenuItemComponent.selectedIcon = ImageComponent.obtain();
        verticalMenuItemComponent.focusedIcon = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        VerticalMenuItemComponent verticalMenuItemComponent = (VerticalMenuItemComponent) object;

        ImageComponent.release(verticalMenuItemComponent.backgroundView);
        ImageComponent.release(verticalMenuItemComponent.markView);
        MarqueeTextDrawable.reinitialize(verticalMenuItemComponent.titleView);
        ImageComponent.release(verticalMenuItemComponent.focusView);
        ImageComponent.release(verticalMenuItemComponent.selectedIcon);
        ImageComponent.release(verticalMenuItemComponent.focusedIcon);
    }
}
