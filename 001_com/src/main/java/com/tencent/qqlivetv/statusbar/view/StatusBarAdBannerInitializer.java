/*
 * Gives a StatusBarAdBannerComponent its four image elements from ImageComponent.obtain on attach
 * and passes the same four fields to ImageComponent.recycle on detach. The host cast in each
 * method requires that exact component type, and any other object throws ClassCastException.
 */
package com.tencent.qqlivetv.statusbar.view;

import app.ui.text.ImageComponent;
import app.lordato.LordaTo;

public class StatusBarAdBannerInitializer extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        StatusBarAdBannerComponent p = (StatusBarAdBannerComponent)host;
        p.bgCanvas = ImageComponent.obtain();
        p.bannerImage = ImageComponent.obtain();
        p.badgeImage = ImageComponent.obtain();
        p.shadowCanvas = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        StatusBarAdBannerComponent p = (StatusBarAdBannerComponent)host;
        ImageComponent.recycle(p.bgCanvas);
        ImageComponent.recycle(p.bannerImage);
        ImageComponent.recycle(p.badgeImage);
        ImageComponent.recycle(p.shadowCanvas);
    }
}
