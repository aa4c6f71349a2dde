/*
 * Assigns a HorizontalMenuMarqueeItemComponent its background image, indicator image and marquee
 * text on attach, then returns them on detach in the same order, with the text going through
 * MarqueeTextDrawable.reinitialize rather than a release call.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HorizontalMenuMarqueeItemBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        HorizontalMenuMarqueeItemComponent js = (HorizontalMenuMarqueeItemComponent) o;

        js.backgroundImage = ImageComponent.obtain();
        js.indicator = ImageComponent.obtain();
        js.textView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        HorizontalMenuMarqueeItemComponent js = (HorizontalMenuMarqueeItemComponent) o;

        ImageComponent.release(js.backgroundImage);
        ImageComponent.release(js.indicator);
        MarqueeTextDrawable.reinitialize(js.textView);
    }
}
