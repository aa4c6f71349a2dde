/*
 * Attaches six drawables to a QRCodeFollowComponent: four ImageComponent fields (background,
 * shadow, qrCode, logo) and two MarqueeTextDrawable texts. It returns them on detach in attach
 * order.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class QRCodeFollowBinder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        QRCodeFollowComponent component = (QRCodeFollowComponent) state;
        component.background = ImageComponent.obtain();
        component.shadow = ImageComponent.obtain();
        // qrCode is an ordinary ImageComponent here, obtained and released like the background and
        // shadow.
        component.qrCode = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.logo = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        QRCodeFollowComponent component = (QRCodeFollowComponent) state;
        ImageComponent.release(component.background);
        ImageComponent.release(component.shadow);
        ImageComponent.release(component.qrCode);
        // The two text fields go through reinitialize, while the image fields around them use
        // release.
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        ImageComponent.release(component.logo);
    }
}
