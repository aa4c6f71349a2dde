/*
 * Attaches one marquee text and four image elements to a LogoTextH556W96RectComponent, and
 * releases all five again on detach.
 */
package com.tencent.qqlivetv.detail.view;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextH556W96RectBinder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        // The base attach runs first; each of the five fields then gets a new element from its
        // obtain factory.
        super.onAttached(component);
        LogoTextH556W96RectComponent comp = (LogoTextH556W96RectComponent) component;
        comp.textView=MarqueeTextDrawable.obtain();
        comp.logoView=ImageComponent.obtain();
        comp.badgeView=ImageComponent.obtain();
        comp.backgroundView=ImageComponent.obtain();
        comp.focusView=ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        LogoTextH556W96RectComponent comp = (LogoTextH556W96RectComponent) component;
        MarqueeTextDrawable.reinitialize(comp.textView);
        ImageComponent.recycle(comp.logoView);
        ImageComponent.recycle(comp.badgeView);
        ImageComponent.recycle(comp.backgroundView);
        ImageComponent.recycle(comp.focusView);
    }
}
