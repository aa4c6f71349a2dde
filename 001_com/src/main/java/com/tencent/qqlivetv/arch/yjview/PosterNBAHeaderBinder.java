/*
 * Assigns a PosterNBAHeaderComponent its background and gradient overlay images on attach and
 * hands both back through ImageComponent.release on detach, after the superclass hook in each
 * case.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;

public class PosterNBAHeaderBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        PosterNBAHeaderComponent js = (PosterNBAHeaderComponent) o;

        js.background = ImageComponent.obtain();
        js.gradientOverlay = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        PosterNBAHeaderComponent js = (PosterNBAHeaderComponent) o;

        ImageComponent.release(js.background);
        ImageComponent.release(js.gradientOverlay);
    }
}
