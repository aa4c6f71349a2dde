/*
 * Obtains the title text and five images for a HomeMenuItemComponent on attach and releases them
 * on detach in the same order. Each release call matches the element type, recycle for
 * ImageComponent and reinitialize for MarqueeTextDrawable, so a new field needs the matching pair
 * in both methods.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HomeMenuItemComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        HomeMenuItemComponent v = ((HomeMenuItemComponent) host);
        v.iconBackground = ImageComponent.obtain();
        v.titleText = MarqueeTextDrawable.obtain();
        v.frontImage = ImageComponent.obtain();
        v.shadowImage = ImageComponent.obtain();
        v.highlightImage = ImageComponent.obtain();
        v.arrowImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        HomeMenuItemComponent v = ((HomeMenuItemComponent) host);
        ImageComponent.recycle(v.iconBackground);
        MarqueeTextDrawable.reinitialize(v.titleText);
        ImageComponent.recycle(v.frontImage);
        ImageComponent.recycle(v.shadowImage);
        ImageComponent.recycle(v.highlightImage);
        ImageComponent.recycle(v.arrowImage);
    }
}
