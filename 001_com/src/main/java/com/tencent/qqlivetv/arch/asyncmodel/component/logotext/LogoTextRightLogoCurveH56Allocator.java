/*
 * Gives a LogoTextRightLogoCurveH56Component left and right logo images, a marquee title and left
 * and right background images on attach, and returns those five on detach in attach order.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextRightLogoCurveH56Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        LogoTextRightLogoCurveH56Component component = (LogoTextRightLogoCurveH56Component) host;
        component.leftLogo = ImageComponent.obtain();
        component.rightLogo = ImageComponent.obtain();
        component.titleView = MarqueeTextDrawable.obtain();
        component.backgroundLeft = ImageComponent.obtain();
        component.backgroundRight = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // The inherited detach runs first; each field then goes back through the class that
        // produced it.
        super.onDetached(host);
        LogoTextRightLogoCurveH56Component component = (LogoTextRightLogoCurveH56Component) host;
        ImageComponent.release(component.leftLogo);
        ImageComponent.release(component.rightLogo);
        MarqueeTextDrawable.reinitialize(component.titleView);
        ImageComponent.release(component.backgroundLeft);
        ImageComponent.release(component.backgroundRight);
    }
}
