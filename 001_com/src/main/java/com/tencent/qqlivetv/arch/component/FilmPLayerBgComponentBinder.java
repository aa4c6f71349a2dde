/*
 * Extends the film-player background binder for a FilmPLayerBgComponent. After the parent sets the
 * background and decor parts, it adds title, subtitle and description texts, top and bottom shadow
 * images, a cover image and a ScoreTextCanvas tag list. onDetached returns each part through its
 * own class.
 */
package com.tencent.qqlivetv.arch.component;

import app.score.ScoreTextCanvas;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class FilmPLayerBgComponentBinder extends FilmPlayerBgBaseComponentBinder {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        FilmPLayerBgComponent filmPLayerBgComponent = (FilmPLayerBgComponent) host;
        filmPLayerBgComponent.titleText = MarqueeTextDrawable.obtain();
        filmPLayerBgComponent.subtitleText = MarqueeTextDrawable.obtain();
        filmPLayerBgComponent.topShadow = ImageComponent.obtain();
        filmPLayerBgComponent.bottomShadow = ImageComponent.obtain();
        filmPLayerBgComponent.coverImage = ImageComponent.obtain();
        filmPLayerBgComponent.descriptionText = MarqueeTextDrawable.obtain();
        // tagListView is the only ScoreTextCanvas part here, so it must be returned with
        // ScoreTextCanvas.recycleStatic, not with an ImageComponent or MarqueeTextDrawable call.
        filmPLayerBgComponent.tagListView = ScoreTextCanvas.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // The parent returns the background and decor parts before this subclass returns its own.
        super.onDetached(host);
        FilmPLayerBgComponent filmPLayerBgComponent = (FilmPLayerBgComponent) host;
        MarqueeTextDrawable.reinitialize(filmPLayerBgComponent.titleText);
        MarqueeTextDrawable.reinitialize(filmPLayerBgComponent.subtitleText);
        ImageComponent.release(filmPLayerBgComponent.topShadow);
        ImageComponent.release(filmPLayerBgComponent.bottomShadow);
        ImageComponent.release(filmPLayerBgComponent.coverImage);
        MarqueeTextDrawable.reinitialize(filmPLayerBgComponent.descriptionText);
        ScoreTextCanvas.recycleStatic(filmPLayerBgComponent.tagListView);
    }
}
