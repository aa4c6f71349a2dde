/*
 * Binds a HorizontalMenuItemComponent's text drawable and two images when attached and hands all
 * three back when detached; every field set in onAttached is passed to the matching release or
 * reinitialize in onDetached.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HorizontalMenuItemBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        HorizontalMenuItemComponent js = (HorizontalMenuItemComponent) o;

        js.textView = MarqueeTextDrawable.obtain();
        js.backgroundView = ImageComponent.obtain();
        js.checkView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        HorizontalMenuItemComponent js = (HorizontalMenuItemComponent) o;

        MarqueeTextDrawable.reinitialize(js.textView);
        ImageComponent.release(js.backgroundView);
        ImageComponent.release(js.checkView);
    }
}
