/*
 * Fills a HorizontalFilterItemWithIconComponent's background and arrow images and its marquee text
 * on attach, and returns the same three objects on detach in the same order, each through the
 * static method of the type that produced it.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HorizontalFilterItemWithIconBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        HorizontalFilterItemWithIconComponent js = (HorizontalFilterItemWithIconComponent) o;

        js.backgroundView = ImageComponent.obtain();
        js.textView = MarqueeTextDrawable.obtain();
        js.arrowView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        HorizontalFilterItemWithIconComponent js = (HorizontalFilterItemWithIconComponent) o;

        ImageComponent.release(js.backgroundView);
        MarqueeTextDrawable.reinitialize(js.textView);
        ImageComponent.release(js.arrowView);
    }
}
