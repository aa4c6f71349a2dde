/*
 * Gives a CPMedalListTitleComponent two marquee text drawables, titleText and sideText, on attach
 * and reinitializes both on detach. Each hook runs the parent first and requires the data argument
 * to be this component type.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.MarqueeTextDrawable;

public class CPMedalListTitleComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPMedalListTitleComponent component = (CPMedalListTitleComponent)data;
        component.titleText = MarqueeTextDrawable.obtain();
        component.sideText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPMedalListTitleComponent component = (CPMedalListTitleComponent)data;
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.sideText);
    }
}
