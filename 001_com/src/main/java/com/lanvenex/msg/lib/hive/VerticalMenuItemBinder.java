/*
 * Supplies and releases the drawable elements of a VerticalMenuItemComponent. onAttached fills the
 * component's seven element fields from their obtain calls, which has to happen before the
 * component's onCreate dereferences them. onDetached hands the same seven back through recycle, or
 * through reinitialize for the title text.
 */
package com.lanvenex.msg.lib.hive;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class VerticalMenuItemBinder extends LordaTo {

    @Override
    public void onAttached(Object target) {
        super.onAttached(target);
        // The target must be a VerticalMenuItemComponent; any other type fails the cast.
        VerticalMenuItemComponent component = (VerticalMenuItemComponent) target;
        component.background =  ImageComponent.obtain();
        component.icon = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.unselectedBackground = ImageComponent.obtain();
        component.selectedBackground = ImageComponent.obtain();
        component.focusedBackground = ImageComponent.obtain();
        component.checkIcon = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object target) {
        super.onDetached(target);
        VerticalMenuItemComponent component = (VerticalMenuItemComponent) target;
        // Each element obtained in onAttached is released here, so the two lists must stay in
        // step.
        ImageComponent.recycle(component.background);
        ImageComponent.recycle(component.icon);
        MarqueeTextDrawable.reinitialize(component.titleText);
        ImageComponent.recycle(component.unselectedBackground);
        ImageComponent.recycle(component.selectedBackground);
        ImageComponent.recycle(component.focusedBackground);
        ImageComponent.recycle(component.checkIcon);

    }
}
