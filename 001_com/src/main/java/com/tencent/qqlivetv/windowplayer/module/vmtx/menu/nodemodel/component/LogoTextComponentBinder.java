/*
 * Supplies the element objects of LogoTextComponent: on attach it fills the component's five
 * element fields with pooled instances from obtain(), and on detach it hands those same instances
 * back through recycle or reinitialize.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.nodemodel.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class LogoTextComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);

        // Attaching anything other than a LogoTextComponent throws at this cast; this must run
        // before the component's onCreate, which uses these fields.
        LogoTextComponent comp = (LogoTextComponent) component;
        comp.backgroundImage = ImageComponent.obtain();
        comp.focusImage = ImageComponent.obtain();
        comp.iconImage = ImageComponent.obtain();
        comp.arrowImage = ImageComponent.obtain();
        comp.titleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);

        LogoTextComponent comp = (LogoTextComponent) component;
        // The fields still reference the released instances afterwards, until the next attach
        // replaces them.
        ImageComponent.recycle(comp.backgroundImage);
        ImageComponent.recycle(comp.focusImage);
        ImageComponent.recycle(comp.iconImage);
        ImageComponent.recycle(comp.arrowImage);
        MarqueeTextDrawable.reinitialize(comp.titleText);
    }
}
