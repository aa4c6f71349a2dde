package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.MarqueeTextDrawable;

public class ImmerseHomeTextComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        // Both text fields are obtained here and both are reinitialized in onDetached; keep the
        // two lists matched.
        ImmerseHomeTextComponent v = ((ImmerseHomeTextComponent) obj);
        v.titleText = MarqueeTextDrawable.obtain();
        v.subtitleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        ImmerseHomeTextComponent v = ((ImmerseHomeTextComponent) obj);
        MarqueeTextDrawable.reinitialize(v.titleText);
        MarqueeTextDrawable.reinitialize(v.subtitleText);
    }
}
