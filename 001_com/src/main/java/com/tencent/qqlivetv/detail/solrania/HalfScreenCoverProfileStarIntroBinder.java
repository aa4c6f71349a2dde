/*
 * Creates the drawables of a HalfScreenCoverProfileStarIntroComponent on attach and hands them
 * back on detach. The intro text comes from MarqueeTextDrawable and the top background and scroll
 * indicator from ImageComponent; onDetached passes each one back through the matching reinitialize
 * or recycle call. A target of any other type fails the cast.
 */
package com.tencent.qqlivetv.detail.solrania;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HalfScreenCoverProfileStarIntroBinder extends LordaTo {
    @Override
    public void onAttached(Object target) {
        super.onAttached(target);
        HalfScreenCoverProfileStarIntroComponent component = (HalfScreenCoverProfileStarIntroComponent) target;

        component.textComponent = MarqueeTextDrawable.obtain();
        component.topBackground = ImageComponent.create();
        component.scrollIndicator = ImageComponent.create();
    }

    @Override
    public void onDetached(Object target) {
        super.onDetached(target);
        HalfScreenCoverProfileStarIntroComponent component = (HalfScreenCoverProfileStarIntroComponent) target;

        MarqueeTextDrawable.reinitialize(component.textComponent);
        ImageComponent.recycle(component.topBackground);
        ImageComponent.recycle(component.scrollIndicator);
    }
}
