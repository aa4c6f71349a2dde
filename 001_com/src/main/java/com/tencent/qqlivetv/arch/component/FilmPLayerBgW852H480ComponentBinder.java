/*
 * Adds eight parts to a FilmPLayerBgW852H480Component on top of the background and decor parts
 * from FilmPlayerBgBaseComponentBinder. They are title, subtitle and titleEcho texts; top mask,
 * bottom gradient, poster and glow frame images; and a ScoreTextCanvas tag group. Detach returns
 * each part through the class that made it, in attach order.
 */
package com.tencent.qqlivetv.arch.component;

import app.score.ScoreTextCanvas;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class FilmPLayerBgW852H480ComponentBinder extends FilmPlayerBgBaseComponentBinder {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The host must pass both this cast and the parent's cast to FilmPlayerBgBaseComponent, or
        // a ClassCastException stops the attach.
        FilmPLayerBgW852H480Component filmPLayerBgW852H480Component = (FilmPLayerBgW852H480Component) host;
        filmPLayerBgW852H480Component.titleText = MarqueeTextDrawable.obtain();
        filmPLayerBgW852H480Component.subtitleText = MarqueeTextDrawable.obtain();
        filmPLayerBgW852H480Component.topMask = ImageComponent.obtain();
        filmPLayerBgW852H480Component.bottomGradient = ImageComponent.obtain();
        filmPLayerBgW852H480Component.posterImage = ImageComponent.obtain();
        filmPLayerBgW852H480Component.titleEcho = MarqueeTextDrawable.obtain();
        filmPLayerBgW852H480Component.tagGroup = ScoreTextCanvas.obtain();
        filmPLayerBgW852H480Component.glowFrame = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        FilmPLayerBgW852H480Component filmPLayerBgW852H480Component = (FilmPLayerBgW852H480Component) host;
        MarqueeTextDrawable.reinitialize(filmPLayerBgW852H480Component.titleText);
        MarqueeTextDrawable.reinitialize(filmPLayerBgW852H480Component.subtitleText);
        ImageComponent.release(filmPLayerBgW852H480Component.topMask);
        ImageComponent.release(filmPLayerBgW852H480Component.bottomGradient);
        ImageComponent.release(filmPLayerBgW852H480Component.posterImage);
        MarqueeTextDrawable.reinitialize(filmPLayerBgW852H480Component.titleEcho);
        // tagGroup goes back through ScoreTextCanvas.recycleStatic, matching its
        // ScoreTextCanvas.obtain in onAttached.
        ScoreTextCanvas.recycleStatic(filmPLayerBgW852H480Component.tagGroup);
        ImageComponent.release(filmPLayerBgW852H480Component.glowFrame);
    }
}
