/*
 * Obtains four text elements and one icon image for an ImmerseTextComponent on attach and releases
 * the same five on detach, each time after the base LordaTo step.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class ImmerseTextComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        ImmerseTextComponent v = ((ImmerseTextComponent) host);
        v.titleText = MarqueeTextDrawable.obtain();
        v.secondaryText = MarqueeTextDrawable.obtain();
        v.tagText = MarqueeTextDrawable.obtain();
        v.iconCanvas = ImageComponent.obtain();
        v.subtitleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        ImmerseTextComponent v = ((ImmerseTextComponent) host);
        MarqueeTextDrawable.reinitialize(v.titleText);
        MarqueeTextDrawable.reinitialize(v.secondaryText);
        MarqueeTextDrawable.reinitialize(v.tagText);
        // The icon is the only image here, so it alone goes through ImageComponent.recycle instead
        // of MarqueeTextDrawable.reinitialize.
        ImageComponent.recycle(v.iconCanvas);
        MarqueeTextDrawable.reinitialize(v.subtitleText);
    }
}
