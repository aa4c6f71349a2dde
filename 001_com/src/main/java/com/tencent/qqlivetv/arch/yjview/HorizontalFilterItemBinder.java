/*
 * Gives a HorizontalFilterItemComponent one icon image and one marquee text on attach and hands
 * both back on detach, the image through ImageComponent.release and the text through
 * MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HorizontalFilterItemBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        HorizontalFilterItemComponent js = (HorizontalFilterItemComponent) o;

        js.iconView = ImageComponent.obtain();
        js.textView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        HorizontalFilterItemComponent js = (HorizontalFilterItemComponent) o;

        ImageComponent.release(js.iconView);
        MarqueeTextDrawable.reinitialize(js.textView);
    }
}
