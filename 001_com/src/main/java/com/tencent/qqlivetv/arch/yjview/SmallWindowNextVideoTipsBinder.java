/*
 * Attaching a SmallWindowNextVideoTipsComponent fills its title, subtitle and background from the
 * static obtain factories. Detaching returns those three fields: the texts through
 * MarqueeTextDrawable.reinitialize and the image through ImageComponent.release.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class SmallWindowNextVideoTipsBinder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        SmallWindowNextVideoTipsComponent smallWindowNextVideoTipsComponent = (SmallWindowNextVideoTipsComponent) object;

        // Here the texts are obtained before the image, and onDetached keeps the same order.
        smallWindowNextVideoTipsComponent.title = MarqueeTextDrawable.obtain();
        smallWindowNextVideoTipsComponent.subtitle = MarqueeTextDrawable.obtain();
        smallWindowNextVideoTipsComponent.bg = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object object) {
        // The superclass hook runs before the fields are returned.
        super.onDetached(object);
        SmallWindowNextVideoTipsComponent smallWindowNextVideoTipsComponent = (SmallWindowNextVideoTipsComponent) object;

        MarqueeTextDrawable.reinitialize(smallWindowNextVideoTipsComponent.title);
        MarqueeTextDrawable.reinitialize(smallWindowNextVideoTipsComponent.subtitle);
        ImageComponent.release(smallWindowNextVideoTipsComponent.bg);
    }
}
