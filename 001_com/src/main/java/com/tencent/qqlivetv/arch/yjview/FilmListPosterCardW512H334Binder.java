package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Binder for FilmListPosterCardW512H334Component. It holds thirteen images and two marquee text
 * drawables.
 */
public class FilmListPosterCardW512H334Binder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        FilmListPosterCardW512H334Component js = (FilmListPosterCardW512H334Component) o;

        // Every field here is obtained from a pool, and onDetached returns each one by the
        // matching type.
        js.posterImage = ImageComponent.obtain();
        js.backgroundImage = ImageComponent.obtain();
        js.cornerImage = ImageComponent.obtain();
        js.titleView = MarqueeTextDrawable.obtain();
        js.subtitleView = MarqueeTextDrawable.obtain();
        js.tagImage = ImageComponent.obtain();
        js.ratingImage = ImageComponent.obtain();
        js.iconImage = ImageComponent.obtain();
        js.rightTopImage = ImageComponent.obtain();
        js.leftBottomImage = ImageComponent.obtain();
        js.rightBottomImage = ImageComponent.obtain();
        js.maskImage = ImageComponent.obtain();
        js.shadowImage = ImageComponent.obtain();
        js.markImage = ImageComponent.obtain();
        js.frameImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        // The release list mirrors the obtain list one-for-one. Add or remove fields in both
        // places together.
        super.onDetached(o);
        FilmListPosterCardW512H334Component js = (FilmListPosterCardW512H334Component) o;

        ImageComponent.release(js.posterImage);
        ImageComponent.release(js.backgroundImage);
        ImageComponent.release(js.cornerImage);
        // Only the two text fields use reinitialize; all the others are image releases.
        MarqueeTextDrawable.reinitialize(js.titleView);
        MarqueeTextDrawable.reinitialize(js.subtitleView);
        ImageComponent.release(js.tagImage);
        ImageComponent.release(js.ratingImage);
        ImageComponent.release(js.iconImage);
        ImageComponent.release(js.rightTopImage);
        ImageComponent.release(js.leftBottomImage);
        ImageComponent.release(js.rightBottomImage);
        ImageComponent.release(js.maskImage);
        ImageComponent.release(js.shadowImage);
        ImageComponent.release(js.markImage);
        ImageComponent.release(js.frameImage);
    }
}
