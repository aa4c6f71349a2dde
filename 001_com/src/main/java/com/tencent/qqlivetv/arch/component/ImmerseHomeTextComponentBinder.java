/*
 * Obtains the title and subtitle text elements of an ImmerseHomeTextComponent on attach and
 * releases both through MarqueeTextDrawable.reinitialize on detach; this binder manages only those
 * two fields.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.MarqueeTextDrawable;

public class ImmerseHomeTextComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        ImmerseHomeTextComponent v = ((ImmerseHomeTextComponent) host);
        v.titleText = MarqueeTextDrawable.obtain();
        v.subtitleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        ImmerseHomeTextComponent v = ((ImmerseHomeTextComponent) host);
        MarqueeTextDrawable.reinitialize(v.titleText);
        MarqueeTextDrawable.reinitialize(v.subtitleText);
    }
}
