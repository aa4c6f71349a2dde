/*
 * Fills a LightLogoTextCurveH56Component's two drawable fields on attach and hands the same two
 * fields back on detach. It uses ImageComponent for background and MarqueeTextDrawable for text.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LightLogoTextCurveH56Binder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        // The state must be a LightLogoTextCurveH56Component; any other type makes this cast throw
        // ClassCastException after the base hook has already run.
        LightLogoTextCurveH56Component component = (LightLogoTextCurveH56Component) state;
        component.background = ImageComponent.obtain();
        component.text = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        LightLogoTextCurveH56Component component = (LightLogoTextCurveH56Component) state;
        ImageComponent.release(component.background);
        MarqueeTextDrawable.reinitialize(component.text);
    }
}
