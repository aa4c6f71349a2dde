/*
 * Populates a FunctionTipsLogoW40H40RectH72Component with four ImageComponent slots and two
 * MarqueeTextDrawable slots on attach, and returns the same six objects on detach in matching
 * order.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class FunctionTipsLogoW40H40RectH72Binder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        FunctionTipsLogoW40H40RectH72Component js = (FunctionTipsLogoW40H40RectH72Component) o;

        js.backgroundFront = ImageComponent.obtain();
        js.backgroundBack = ImageComponent.obtain();
        js.subtitleView = MarqueeTextDrawable.obtain();
        js.titleView = MarqueeTextDrawable.obtain();
        js.logoImage = ImageComponent.obtain();
        js.logoBackground = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        // The superclass detach runs first, while every field still points at the objects obtained
        // in onAttached; this method does not null them afterwards.
        super.onDetached(o);
        FunctionTipsLogoW40H40RectH72Component js = (FunctionTipsLogoW40H40RectH72Component) o;

        ImageComponent.release(js.backgroundFront);
        ImageComponent.release(js.backgroundBack);
        MarqueeTextDrawable.reinitialize(js.subtitleView);
        MarqueeTextDrawable.reinitialize(js.titleView);
        ImageComponent.release(js.logoImage);
        ImageComponent.release(js.logoBackground);
    }
}
