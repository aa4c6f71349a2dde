/*
 * Equips a CPQRCodeComponent with five image elements, among them the QR and loading images, and
 * two marquee text drawables on attach, and returns all seven on detach. onDetached follows the
 * obtain order, with the two text drawables reinitialized between the QR image and the icon image.
 * Adding a field needs a counterpart in both methods.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPQRCodeComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPQRCodeComponent component = (CPQRCodeComponent)data;
        component.bgImage = ImageComponent.obtain();
        component.posterImage = ImageComponent.obtain();
        component.qrImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.iconImage = ImageComponent.obtain();
        component.loadingImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPQRCodeComponent component = (CPQRCodeComponent)data;
        ImageComponent.release(component.bgImage);
        ImageComponent.release(component.posterImage);
        ImageComponent.release(component.qrImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        ImageComponent.release(component.iconImage);
        ImageComponent.release(component.loadingImage);
    }
}
