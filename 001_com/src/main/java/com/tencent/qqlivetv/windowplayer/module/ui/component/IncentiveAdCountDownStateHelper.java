/*
 * Obtains a background, two icons and a countdown text for an IncentiveAdCountDownComponent on
 * attach. On detach it hands all four back, with images going to release and the text to
 * reinitialize.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

/**
 * 激励广告倒计时.
 */
public class IncentiveAdCountDownStateHelper extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        IncentiveAdCountDownComponent meta = ((IncentiveAdCountDownComponent) component);

        meta.backgroundView = ImageComponent.obtain();
        meta.leftIconView = ImageComponent.obtain();
        meta.rightIconView = ImageComponent.obtain();
        // The countdown text is obtained last, and it is also the last field handed back in
        // onDetached.
        meta.countdownTextView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        IncentiveAdCountDownComponent meta = ((IncentiveAdCountDownComponent) component);

        ImageComponent.release(meta.backgroundView);
        ImageComponent.release(meta.leftIconView);
        ImageComponent.release(meta.rightIconView);
        MarqueeTextDrawable.reinitialize(meta.countdownTextView);
    }

}
