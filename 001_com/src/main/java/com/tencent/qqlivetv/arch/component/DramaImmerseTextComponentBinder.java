package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Binder for DramaImmerseTextComponent: four text parts and one cover image, paired between attach
 * and detach.
 */
public class DramaImmerseTextComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        DramaImmerseTextComponent component = (DramaImmerseTextComponent) obj;
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.tagText = MarqueeTextDrawable.obtain();
        component.infoText = MarqueeTextDrawable.obtain();
        component.coverImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        DramaImmerseTextComponent component = (DramaImmerseTextComponent) obj;
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.tagText);
        MarqueeTextDrawable.reinitialize(component.infoText);
        ImageComponent.release(component.coverImage);
    }
}
