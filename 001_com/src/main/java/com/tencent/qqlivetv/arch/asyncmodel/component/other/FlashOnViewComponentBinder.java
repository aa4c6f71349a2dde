/*
 * Gives a FlashOnViewComponent an animated flash view and a background image on attach. On detach,
 * after the parent hook, it returns each through its own type's release method.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;

public class FlashOnViewComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        FlashOnViewComponent component = (FlashOnViewComponent)data;
        component.flashView = AnimatedDrawableView.obtain();
        component.bgView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        FlashOnViewComponent component = (FlashOnViewComponent)data;
        AnimatedDrawableView.release(component.flashView);
        ImageComponent.release(component.bgView);
    }
}
