package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.MarqueeTextDrawable;

public class ListFooterTipsComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object obj) {
        // The single tips text is obtained on attach and reinitialized on detach; it must not be
        // used after detach.
        super.onAttached(obj);
        ((ListFooterTipsComponent) obj).tipsText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        MarqueeTextDrawable.reinitialize(((ListFooterTipsComponent) obj).tipsText);
    }
}
