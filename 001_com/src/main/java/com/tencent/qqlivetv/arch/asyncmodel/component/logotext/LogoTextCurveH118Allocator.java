/*
 * Gives a LogoTextCurveH118Component two marquee texts and a background image on attach, and
 * returns the same three on detach: texts through MarqueeTextDrawable.reinitialize and the image
 * through ImageComponent.release.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextCurveH118Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        LogoTextCurveH118Component component = (LogoTextCurveH118Component) host;
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.bgImage = ImageComponent.obtain();

    }

    /**
     * The base detach runs before the fields are handed back, in attach order.
     */
    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        LogoTextCurveH118Component component = (LogoTextCurveH118Component) host;
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        ImageComponent.release(component.bgImage);
    }
}
