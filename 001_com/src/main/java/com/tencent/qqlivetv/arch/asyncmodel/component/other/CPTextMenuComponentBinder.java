/*
 * Gives a CPTextMenuComponent an icon image, a background image and a label marquee drawable on
 * attach. On detach, after the parent hook, the two images are released and the label is
 * reinitialized.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPTextMenuComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPTextMenuComponent component = (CPTextMenuComponent)data;
        component.icon = ImageComponent.obtain();
        component.background = ImageComponent.obtain();
        component.label = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPTextMenuComponent component = (CPTextMenuComponent)data;
        ImageComponent.release(component.icon);
        ImageComponent.release(component.background);
        MarqueeTextDrawable.reinitialize(component.label);
    }
}
