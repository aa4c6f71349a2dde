/*
 * Fills all 13 drawable fields of a PayQrCodeComponent on attach: 7 text drawables and 6 images.
 * On detach it hands the same 13 fields back, texts through reinitialize and images through
 * release. The component's onCreate dereferences these fields directly, so onAttached must run
 * before it.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

/**
 * PayQrCode.
 */
public class PayQrCodeStateHelper extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        // Only a PayQrCodeComponent is accepted; the fields assigned below are package-private on
        // that class.
        PayQrCodeComponent meta = ((PayQrCodeComponent) component);

        meta.titleView = MarqueeTextDrawable.obtain();
        meta.subtitleView = MarqueeTextDrawable.obtain();
        meta.descriptionView = MarqueeTextDrawable.obtain();
        meta.priceView = MarqueeTextDrawable.obtain();
        meta.priceTipView = MarqueeTextDrawable.obtain();
        meta.qrImageView = ImageComponent.obtain();
        meta.backgroundImage = ImageComponent.obtain();
        meta.shadowImage = ImageComponent.obtain();
        meta.glowImage = ImageComponent.obtain();
        // The mask image, QR border and two mask texts form the group that setMaskVisible toggles.
        meta.maskImage = ImageComponent.obtain();
        meta.qrBorderImage = ImageComponent.obtain();
        meta.maskTitleView = MarqueeTextDrawable.obtain();
        meta.maskSubtitleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        // Detach covers the same 13 fields as attach. A field added to the component needs a
        // matching line in both methods.
        PayQrCodeComponent meta = ((PayQrCodeComponent) component);

        MarqueeTextDrawable.reinitialize(meta.titleView);
        MarqueeTextDrawable.reinitialize(meta.subtitleView);
        MarqueeTextDrawable.reinitialize(meta.descriptionView);
        MarqueeTextDrawable.reinitialize(meta.priceView);
        MarqueeTextDrawable.reinitialize(meta.priceTipView);
        ImageComponent.release(meta.qrImageView);
        ImageComponent.release(meta.backgroundImage);
        ImageComponent.release(meta.shadowImage);
        ImageComponent.release(meta.glowImage);
        ImageComponent.release(meta.maskImage);
        ImageComponent.release(meta.qrBorderImage);
        MarqueeTextDrawable.reinitialize(meta.maskTitleView);
        MarqueeTextDrawable.reinitialize(meta.maskSubtitleView);
    }

}
