/*
 * Gives a PreviewVipButtonComponent two ImageComponent backgrounds and two MarqueeTextDrawable
 * texts, with a normal and a focus variant of each. It returns all four on detach.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PreviewVipButtonBinder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        PreviewVipButtonComponent component = (PreviewVipButtonComponent) state;
        component.normalBackground = ImageComponent.obtain();
        component.focusBackground = ImageComponent.obtain();
        // Both text variants are obtained at attach time even though they are separate states, so
        // each needs its own reinitialize call in onDetached.
        component.normalText = MarqueeTextDrawable.obtain();
        component.focusText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        PreviewVipButtonComponent component = (PreviewVipButtonComponent) state;
        ImageComponent.release(component.normalBackground);
        ImageComponent.release(component.focusBackground);
        MarqueeTextDrawable.reinitialize(component.normalText);
        MarqueeTextDrawable.reinitialize(component.focusText);
    }
}
