package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Obtains two texts and two background images for LogoTextViewCurveH48Component.
 */
public class LogoTextViewCurveH48Allocator extends LordaTo {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        LogoTextViewCurveH48Component component = (LogoTextViewCurveH48Component) obj;
        component.primaryText = MarqueeTextDrawable.obtain();
        component.secondaryText = MarqueeTextDrawable.obtain();
        component.background = ImageComponent.obtain();
        component.secondaryBackground = ImageComponent.obtain();
    }

    /**
     * The texts are reinitialized and both backgrounds released, which mirrors onAttached.
     */
    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        LogoTextViewCurveH48Component component = (LogoTextViewCurveH48Component) obj;
        MarqueeTextDrawable.reinitialize(component.primaryText);
        MarqueeTextDrawable.reinitialize(component.secondaryText);
        ImageComponent.release(component.background);
        ImageComponent.release(component.secondaryBackground);
    }
}
