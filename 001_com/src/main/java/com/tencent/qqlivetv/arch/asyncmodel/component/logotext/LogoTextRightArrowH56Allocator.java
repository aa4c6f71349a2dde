/*
 * Equips a LogoTextRightArrowH56Component with left and right icon images, two marquee texts and
 * left and right background images on attach, and returns the six on detach in the same order.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextRightArrowH56Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        // The base attach finishes before the host is cast and its fields are filled.
        super.onAttached(host);
        LogoTextRightArrowH56Component component = (LogoTextRightArrowH56Component) host;
        component.iconLeft = ImageComponent.obtain();
        component.iconRight = ImageComponent.obtain();
        component.titleView = MarqueeTextDrawable.obtain();
        component.subtitleView = MarqueeTextDrawable.obtain();
        component.backgroundLeft = ImageComponent.obtain();
        component.backgroundRight = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // Images go back through ImageComponent.release and texts through
        // MarqueeTextDrawable.reinitialize.
        super.onDetached(host);
        LogoTextRightArrowH56Component component = (LogoTextRightArrowH56Component) host;
        ImageComponent.release(component.iconLeft);
        ImageComponent.release(component.iconRight);
        MarqueeTextDrawable.reinitialize(component.titleView);
        MarqueeTextDrawable.reinitialize(component.subtitleView);
        ImageComponent.release(component.backgroundLeft);
        ImageComponent.release(component.backgroundRight);
    }
}
