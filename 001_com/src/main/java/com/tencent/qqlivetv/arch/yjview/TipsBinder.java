/*
 * Fills the single text view of a TipsComponent from MarqueeTextDrawable.obtain on attach and
 * hands it to MarqueeTextDrawable.reinitialize on detach, after the superclass hook each time.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.MarqueeTextDrawable;

public class TipsBinder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        TipsComponent tipsComponent = (TipsComponent) object;

        tipsComponent.textView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        TipsComponent tipsComponent = (TipsComponent) object;

        MarqueeTextDrawable.reinitialize(tipsComponent.textView);
    }
}
