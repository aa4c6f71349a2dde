/*
 * Wires a PayButtonLogoTextCurve72Component's four image slots and two marquee text slots on
 * attach, and on detach passes each back in the same order through the static method of the type
 * that supplied it.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PayButtonLogoTextCurve72Binder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        PayButtonLogoTextCurve72Component js = (PayButtonLogoTextCurve72Component) o;

        js.background = ImageComponent.obtain();
        js.glow = ImageComponent.obtain();
        js.logo = ImageComponent.obtain();
        js.logoShadow = ImageComponent.obtain();
        js.titleText = MarqueeTextDrawable.obtain();
        js.subtitleText = MarqueeTextDrawable.obtain();
    }

    /**
     * Runs the superclass detach first, then hands back every field set in onAttached; the fields
     * are left pointing at those objects.
     */
    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        PayButtonLogoTextCurve72Component js = (PayButtonLogoTextCurve72Component) o;

        ImageComponent.release(js.background);
        ImageComponent.release(js.glow);
        ImageComponent.release(js.logo);
        ImageComponent.release(js.logoShadow);
        MarqueeTextDrawable.reinitialize(js.titleText);
        MarqueeTextDrawable.reinitialize(js.subtitleText);
    }
}
