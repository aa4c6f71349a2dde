/*
 * Obtains the single tipsText element of a ListFooterTipsComponent on attach and releases it
 * through MarqueeTextDrawable.reinitialize on detach, casting the host inline each time.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.MarqueeTextDrawable;

public class ListFooterTipsComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        ((ListFooterTipsComponent) host).tipsText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        MarqueeTextDrawable.reinitialize(((ListFooterTipsComponent) host).tipsText);
    }
}
