/*
 * Supplies a NbaAccountInfoComponent with four images and two marquee texts on attach and hands
 * back the same six objects on detach, keeping the order of onAttached.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class NbaAccountInfoBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        NbaAccountInfoComponent js = (NbaAccountInfoComponent) o;

        js.leftImage = ImageComponent.obtain();
        js.centerImage = ImageComponent.obtain();
        js.titleView = MarqueeTextDrawable.obtain();
        js.subtitleView = MarqueeTextDrawable.obtain();
        js.middleImage = ImageComponent.obtain();
        js.rightImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        // The base class detaches first; the fields are not cleared here, so they keep their
        // references until the next onAttached assigns new ones.
        super.onDetached(o);
        NbaAccountInfoComponent js = (NbaAccountInfoComponent) o;

        ImageComponent.release(js.leftImage);
        ImageComponent.release(js.centerImage);
        MarqueeTextDrawable.reinitialize(js.titleView);
        MarqueeTextDrawable.reinitialize(js.subtitleView);
        ImageComponent.release(js.middleImage);
        ImageComponent.release(js.rightImage);
    }
}
