/*
 * Gives a CPMatchRankListTitleComponent one marquee title drawable and one color background view
 * on attach. On detach, after the parent hook, the title is reinitialized and the background
 * released.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.MarqueeTextDrawable;

public class CPMatchRankListTitleComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPMatchRankListTitleComponent component = (CPMatchRankListTitleComponent)data;
        component.titleText = MarqueeTextDrawable.obtain();
        component.background = ColorDrawableView.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPMatchRankListTitleComponent component = (CPMatchRankListTitleComponent)data;
        MarqueeTextDrawable.reinitialize(component.titleText);
        ColorDrawableView.release(component.background);
    }
}
