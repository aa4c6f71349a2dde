/*
 * Gives a LogoH32TextCurveH56Component four ImageComponent fields and one MarqueeTextDrawable on
 * attach, and returns them on detach. The image fields are passed to ImageComponent.release and
 * the text to MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Extends LottieComponentState rather than LordaTo, so its super calls go to that class's
 * lifecycle.
 */
public class LogoH32TextCurveH56Binder extends LottieComponentState {
    @Override
    public void onAttached(Object state) {
        // The inherited attach logic runs before these assignments, so anything it reads from the
        // component's drawable fields is still the previous value.
        super.onAttached(state);
        LogoH32TextCurveH56Component component = (LogoH32TextCurveH56Component) state;
        component.background = ImageComponent.obtain();
        component.backgroundOverlay = ImageComponent.obtain();
        component.icon = ImageComponent.obtain();
        component.iconHighlight = ImageComponent.obtain();
        component.text = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object state) {
        // Likewise the inherited detach logic runs while all five fields still hold the objects
        // obtained on attach, before they are handed back.
        super.onDetached(state);
        LogoH32TextCurveH56Component component = (LogoH32TextCurveH56Component) state;
        ImageComponent.release(component.background);
        ImageComponent.release(component.backgroundOverlay);
        ImageComponent.release(component.icon);
        ImageComponent.release(component.iconHighlight);
        MarqueeTextDrawable.reinitialize(component.text);
    }
}
