package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Binder for CoverPageTitleComponent: one title text and one title image, paired between attach
 * and detach.
 */
public class CoverPageTitleComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        CoverPageTitleComponent component = (CoverPageTitleComponent) obj;
        component.titleTextView = MarqueeTextDrawable.obtain();
        component.titleImageView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        CoverPageTitleComponent component = (CoverPageTitleComponent) obj;
        MarqueeTextDrawable.reinitialize(component.titleTextView);
        ImageComponent.release(component.titleImageView);
    }
}
