/*
 * Supplies a LogoTextViewCurveH48Component with two marquee texts and two background images on
 * attach, and returns the four on detach: texts through MarqueeTextDrawable.reinitialize and
 * images through ImageComponent.release.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextViewCurveH48Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        LogoTextViewCurveH48Component component = (LogoTextViewCurveH48Component) host;
        component.primaryText = MarqueeTextDrawable.obtain();
        component.secondaryText = MarqueeTextDrawable.obtain();
        component.background = ImageComponent.obtain();
        component.secondaryBackground = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // The base detach runs first, then the four fields go back in the order onAttached filled
        // them.
        super.onDetached(host);
        LogoTextViewCurveH48Component component = (LogoTextViewCurveH48Component) host;
        MarqueeTextDrawable.reinitialize(component.primaryText);
        MarqueeTextDrawable.reinitialize(component.secondaryText);
        ImageComponent.release(component.background);
        ImageComponent.release(component.secondaryBackground);
    }
}
