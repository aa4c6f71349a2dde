/*
 * Gives a CPTitleWithBgComponent a marquee title, an icon image and a CountDownCanvas on attach,
 * and returns them on detach. The canvas is a nested type of the component with its own static
 * obtain and release, used in the same pairing as the shared element types.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPTitleWithBgComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPTitleWithBgComponent component = (CPTitleWithBgComponent)data;
        component.titleText = MarqueeTextDrawable.obtain();
        component.icon = ImageComponent.obtain();
        component.countDownCanvas = CPTitleWithBgComponent.CountDownCanvas.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPTitleWithBgComponent component = (CPTitleWithBgComponent)data;
        MarqueeTextDrawable.reinitialize(component.titleText);
        ImageComponent.release(component.icon);
        CPTitleWithBgComponent.CountDownCanvas.release(component.countDownCanvas);
    }
}
