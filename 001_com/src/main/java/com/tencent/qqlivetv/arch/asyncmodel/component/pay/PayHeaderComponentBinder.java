package com.tencent.qqlivetv.arch.asyncmodel.component.pay;

import app.lordato.LordaTo;
import app.ui.text.MarqueeTextDrawable;

public class PayHeaderComponentBinder extends LordaTo {
    /**
     * Gives back the three texts obtained on attach, one for one.
     */
    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PayHeaderComponent realComponent = (PayHeaderComponent) component;
        MarqueeTextDrawable.recycle(realComponent.titleText);
        MarqueeTextDrawable.recycle(realComponent.subtitleText);
        MarqueeTextDrawable.recycle(realComponent.rightText);
    }

    /**
     * Obtains the three header texts. They must be matched by the recycle calls on detach.
     */
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PayHeaderComponent realComponent = (PayHeaderComponent) component;
        realComponent.titleText = MarqueeTextDrawable.obtain();
        realComponent.subtitleText = MarqueeTextDrawable.obtain();
        realComponent.rightText = MarqueeTextDrawable.obtain();
    }
}
