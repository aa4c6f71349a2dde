/*
 * Obtains the three image fields and the one text field of a FullScreenPosterComponent on attach.
 * On detach it returns the same four fields, each after the base LordaTo hook has run.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

public class FullScreenPosterStateHelper extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        FullScreenPosterComponent meta = ((FullScreenPosterComponent) component);

        meta.posterImage = ImageComponent.obtain();
        meta.overlayView = ImageComponent.obtain();
        meta.iconView = ImageComponent.obtain();
        meta.adTextView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        FullScreenPosterComponent meta = ((FullScreenPosterComponent) component);
        ImageComponent.release(meta.posterImage);
        ImageComponent.release(meta.overlayView);
        ImageComponent.release(meta.iconView);
        // The ad text is the only text drawable here, so it alone goes through reinitialize; the
        // three images each go through ImageComponent.release.
        MarqueeTextDrawable.reinitialize(meta.adTextView);
    }

}
