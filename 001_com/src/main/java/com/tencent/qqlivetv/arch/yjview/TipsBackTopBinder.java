/*
 * Gives a TipsBackTopComponent three images and two marquee texts while it is attached, and
 * returns the same five fields when it is detached, with each hook calling the superclass first.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TipsBackTopBinder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        // Any other component type fails this cast.
        TipsBackTopComponent tipsBackTopComponent = (TipsBackTopComponent) object;

        tipsBackTopComponent.bg = ImageComponent.obtain();
        tipsBackTopComponent.icon = ImageComponent.obtain();
        tipsBackTopComponent.overlay = ImageComponent.obtain();
        tipsBackTopComponent.title = MarqueeTextDrawable.obtain();
        tipsBackTopComponent.subtitle = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        TipsBackTopComponent tipsBackTopComponent = (TipsBackTopComponent) object;

        // Every image field goes through ImageComponent.release and every text field through
        // MarqueeTextDrawable.reinitialize, mirroring onAttached.
        ImageComponent.release(tipsBackTopComponent.bg);
        ImageComponent.release(tipsBackTopComponent.icon);
        ImageComponent.release(tipsBackTopComponent.overlay);
        MarqueeTextDrawable.reinitialize(tipsBackTopComponent.title);
        MarqueeTextDrawable.reinitialize(tipsBackTopComponent.subtitle);
    }
}
