/*
 * Binds an EmptyTipsTopIconComponent's three drawable fields: on attach it fills two image slots
 * and one marquee text slot from their types' obtain() calls, and on detach it passes each of
 * those same objects back through release or reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class EmptyTipsTopIconBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        EmptyTipsTopIconComponent js = (EmptyTipsTopIconComponent) o;

        js.topIcon = ImageComponent.obtain();
        js.backdrop = ImageComponent.obtain();
        js.tipsText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        EmptyTipsTopIconComponent js = (EmptyTipsTopIconComponent) o;

        ImageComponent.release(js.topIcon);
        ImageComponent.release(js.backdrop);
        MarqueeTextDrawable.reinitialize(js.tipsText);
    }
}
