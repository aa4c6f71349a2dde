/*
 * Obtains the two glow images, the title text and the icon image for a
 * HomeHistoryEntranceComponent on attach and releases the same four on detach. Fields are set
 * after super.onAttached and released after super.onDetached, so a new element needs a line in
 * both methods.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HomeHistoryEntranceComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        HomeHistoryEntranceComponent v = ((HomeHistoryEntranceComponent) host);
        v.outerGlow = ImageComponent.obtain();
        v.innerGlow = ImageComponent.obtain();
        v.titleText = MarqueeTextDrawable.obtain();
        v.iconImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        HomeHistoryEntranceComponent v = ((HomeHistoryEntranceComponent) host);
        ImageComponent.recycle(v.outerGlow);
        ImageComponent.recycle(v.innerGlow);
        MarqueeTextDrawable.reinitialize(v.titleText);
        ImageComponent.recycle(v.iconImage);
    }
}
