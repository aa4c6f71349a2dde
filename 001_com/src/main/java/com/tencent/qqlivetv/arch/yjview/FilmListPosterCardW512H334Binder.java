/*
 * Supplies the fifteen drawable slots of a FilmListPosterCardW512H334Component: thirteen
 * ImageComponent fields and two MarqueeTextDrawable fields. onAttached assigns every slot from its
 * type's obtain(). onDetached returns each one through ImageComponent.release or
 * MarqueeTextDrawable.reinitialize in the same order. The two lists must stay in step when a slot
 * is added or removed.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class FilmListPosterCardW512H334Binder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        // The cast throws ClassCastException for any object that is not this component type; a
        // null argument passes the cast and then fails with NullPointerException on the first
        // field write.
        FilmListPosterCardW512H334Component js = (FilmListPosterCardW512H334Component) o;

        js.posterA = ImageComponent.obtain();
        js.background = ImageComponent.obtain();
        js.badge = ImageComponent.obtain();
        js.title = MarqueeTextDrawable.obtain();
        js.subtitle = MarqueeTextDrawable.obtain();
        js.reservedImage = ImageComponent.obtain();
        js.posterB = ImageComponent.obtain();
        js.gradientB = ImageComponent.obtain();
        js.posterC = ImageComponent.obtain();
        js.gradientC = ImageComponent.obtain();
        js.posterD = ImageComponent.obtain();
        js.fillD = ImageComponent.obtain();
        js.shadow = ImageComponent.obtain();
        js.posterE = ImageComponent.obtain();
        js.fillE = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        FilmListPosterCardW512H334Component js = (FilmListPosterCardW512H334Component) o;

        ImageComponent.release(js.posterA);
        ImageComponent.release(js.background);
        ImageComponent.release(js.badge);
        MarqueeTextDrawable.reinitialize(js.title);
        MarqueeTextDrawable.reinitialize(js.subtitle);
        ImageComponent.release(js.reservedImage);
        ImageComponent.release(js.posterB);
        ImageComponent.release(js.gradientB);
        ImageComponent.release(js.posterC);
        ImageComponent.release(js.gradientC);
        ImageComponent.release(js.posterD);
        ImageComponent.release(js.fillD);
        ImageComponent.release(js.shadow);
        ImageComponent.release(js.posterE);
        ImageComponent.release(js.fillE);
    }
}
