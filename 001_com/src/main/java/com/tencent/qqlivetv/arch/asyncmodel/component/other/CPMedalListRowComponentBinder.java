package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * The background, texts and images are lent to the row while it is attached. On detach, each one
 * goes back through its own type's release or reinitialize.
 */
public class CPMedalListRowComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPMedalListRowComponent component = (CPMedalListRowComponent)data;
        component.background = ColorDrawableView.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.medalImage = ImageComponent.obtain();
        component.borderImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPMedalListRowComponent component = (CPMedalListRowComponent)data;
        ColorDrawableView.release(component.background);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        ImageComponent.release(component.medalImage);
        ImageComponent.release(component.borderImage);
    }
}
