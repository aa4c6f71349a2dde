/*
 * Gives a CPMedalListRowComponent a color background, two marquee text drawables and two image
 * elements on attach, and returns all five on detach, each after the parent hook has run.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPMedalListRowComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPMedalListRowComponent component = (CPMedalListRowComponent)data;
        // The background is a ColorDrawableView, unlike glowImage and dividerIcon, so each goes
        // back through its own type's release in onDetached.
        component.background = ColorDrawableView.obtain();
        component.firstText = MarqueeTextDrawable.obtain();
        component.secondText = MarqueeTextDrawable.obtain();
        component.glowImage = ImageComponent.obtain();
        component.dividerIcon = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPMedalListRowComponent component = (CPMedalListRowComponent)data;
        ColorDrawableView.release(component.background);
        MarqueeTextDrawable.reinitialize(component.firstText);
        MarqueeTextDrawable.reinitialize(component.secondText);
        ImageComponent.release(component.glowImage);
        ImageComponent.release(component.dividerIcon);
    }
}
