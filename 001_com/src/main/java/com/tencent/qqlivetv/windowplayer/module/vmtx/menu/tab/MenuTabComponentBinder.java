/*
 * Supplies the four element fields of MenuTabComponent from their pools on attach and returns them
 * on detach: the title through reinitialize and the images through recycle.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.tab;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class MenuTabComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);


        // These must be set before the component's onCreate, which dereferences all of them except
        // the underline.
        MenuTabComponent comp = (MenuTabComponent) component;
        comp.titleText = MarqueeTextDrawable.obtain();
        comp.underlineImage = ImageComponent.obtain();
        comp.iconImage = ImageComponent.obtain();
        comp.backgroundImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);

        MenuTabComponent comp = (MenuTabComponent) component;
        MarqueeTextDrawable.reinitialize(comp.titleText);
        ImageComponent.recycle(comp.underlineImage);
        ImageComponent.recycle(comp.iconImage);
        ImageComponent.recycle(comp.backgroundImage);
    }
}
