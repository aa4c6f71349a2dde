/*
 * Attaching an EmptyTipsComponent fills its icon, backdrop and tips text from the static obtain
 * factories. Detaching passes the same three fields back to ImageComponent.release and
 * MarqueeTextDrawable.reinitialize, and both hooks call the superclass first.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class EmptyTipsBinder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        // The cast throws ClassCastException for any other component type.
        EmptyTipsComponent emptyTipsComponent = (EmptyTipsComponent) object;

        emptyTipsComponent.icon = ImageComponent.obtain();
        emptyTipsComponent.backdrop = ImageComponent.obtain();
        emptyTipsComponent.tipsText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        EmptyTipsComponent emptyTipsComponent = (EmptyTipsComponent) object;

        ImageComponent.release(emptyTipsComponent.icon);
        ImageComponent.release(emptyTipsComponent.backdrop);
        MarqueeTextDrawable.reinitialize(emptyTipsComponent.tipsText);
    }
}
