/*
 * Adds a content image, a marquee title, a gradient overlay and a bottom shade image to a
 * FilmPlayerBgFullWidthComponent after the parent binder has set its background and decor parts.
 * On detach, these four are returned after the parent returns its two.
 */
package com.tencent.qqlivetv.arch.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class FilmPlayerBgFullWidthComponentBinder extends FilmPlayerBgBaseComponentBinder {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        FilmPlayerBgFullWidthComponent filmPlayerBgFullWidthComponent = (FilmPlayerBgFullWidthComponent) host;
        // All three images use ImageComponent and the title uses MarqueeTextDrawable, which
        // decides the return call used for each in onDetached.
        filmPlayerBgFullWidthComponent.contentView = ImageComponent.obtain();
        filmPlayerBgFullWidthComponent.titleText = MarqueeTextDrawable.obtain();
        filmPlayerBgFullWidthComponent.gradientOverlay = ImageComponent.obtain();
        filmPlayerBgFullWidthComponent.bottomShade = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        FilmPlayerBgFullWidthComponent filmPlayerBgFullWidthComponent = (FilmPlayerBgFullWidthComponent) host;
        ImageComponent.release(filmPlayerBgFullWidthComponent.contentView);
        MarqueeTextDrawable.reinitialize(filmPlayerBgFullWidthComponent.titleText);
        ImageComponent.release(filmPlayerBgFullWidthComponent.gradientOverlay);
        ImageComponent.release(filmPlayerBgFullWidthComponent.bottomShade);
    }
}
