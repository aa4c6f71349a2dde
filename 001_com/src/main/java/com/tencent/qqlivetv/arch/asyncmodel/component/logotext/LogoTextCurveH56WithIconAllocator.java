/*
 * Supplies a LogoTextCurveH56WithIconComponent with a background image, a marquee title and two
 * icon images on attach, and returns all four on detach in the same order.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextCurveH56WithIconAllocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        LogoTextCurveH56WithIconComponent component = (LogoTextCurveH56WithIconComponent) host;
        component.bgImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        // iconImage and focusIconImage are distinct objects; each is obtained here and each is
        // released in onDetached.
        component.iconImage = ImageComponent.obtain();
        component.focusIconImage = ImageComponent.obtain();

    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        LogoTextCurveH56WithIconComponent component = (LogoTextCurveH56WithIconComponent) host;
        ImageComponent.release(component.bgImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        ImageComponent.release(component.iconImage);
        ImageComponent.release(component.focusIconImage);
    }
}
