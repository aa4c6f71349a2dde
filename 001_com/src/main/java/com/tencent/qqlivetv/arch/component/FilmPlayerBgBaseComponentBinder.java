/*
 * Base binder for film-player background components. On attach it gives a
 * FilmPlayerBgBaseComponent an ImageComponent background and a ClearNode decor part, and on detach
 * it returns both. The BaseFilmPlayerBgW1740H726, FilmPLayerBg, FilmPLayerBgW852H480 and
 * FilmPlayerBgFullWidth binders extend it and call these methods before handling their own parts.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.score.ClearNode;
import app.ui.text.ImageComponent;

public class FilmPlayerBgBaseComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        FilmPlayerBgBaseComponent filmPlayerBgBaseComponent = (FilmPlayerBgBaseComponent) host;
        filmPlayerBgBaseComponent.backgroundView = ImageComponent.obtain();
        filmPlayerBgBaseComponent.decorView = ClearNode.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        FilmPlayerBgBaseComponent filmPlayerBgBaseComponent = (FilmPlayerBgBaseComponent) host;
        ImageComponent.release(filmPlayerBgBaseComponent.backgroundView);
        ClearNode.release(filmPlayerBgBaseComponent.decorView);
    }
}
