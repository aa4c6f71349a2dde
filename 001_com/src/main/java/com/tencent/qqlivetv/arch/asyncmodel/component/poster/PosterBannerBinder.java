/*
 * Gives a PosterBannerW828H80Component three image parts (cover, shade, glow) on attach and
 * returns the same three through ImageComponent.release on detach. The parent's hook runs first in
 * both directions.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;

public class PosterBannerBinder extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PosterBannerW828H80Component c = (PosterBannerW828H80Component) component;
        c.cover = ImageComponent.obtain();
        c.shade = ImageComponent.obtain();
        c.glow = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PosterBannerW828H80Component c = (PosterBannerW828H80Component) component;
        ImageComponent.release(c.cover);
        ImageComponent.release(c.shade);
        ImageComponent.release(c.glow);
    }
}
