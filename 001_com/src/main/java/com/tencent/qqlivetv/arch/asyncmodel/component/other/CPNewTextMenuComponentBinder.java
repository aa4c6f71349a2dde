/*
 * Equips a CPNewTextMenuComponent with an icon image, a border image and a label marquee drawable
 * on attach. On detach, after the parent hook, the two images are released and the label is
 * reinitialized. The data argument must be this component type or the cast throws.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPNewTextMenuComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPNewTextMenuComponent component = (CPNewTextMenuComponent)data;
        component.iconImage = ImageComponent.obtain();
        component.borderImage = ImageComponent.obtain();
        component.labelText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPNewTextMenuComponent component = (CPNewTextMenuComponent)data;
        ImageComponent.release(component.iconImage);
        ImageComponent.release(component.borderImage);
        MarqueeTextDrawable.reinitialize(component.labelText);
    }
}
