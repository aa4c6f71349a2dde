/*
 * Fills a FilmListPosterTextOnPicComponent with three marquee text parts, one animated drawable
 * and two image parts once the PosterComponentState parent has attached. On detach it returns the
 * same six parts after the parent's detach. Each part type has its own return call, so a field
 * added in onAttached needs the matching call in onDetached.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class FilmListPosterBinder extends PosterComponentState {
    @Override
    public void onAttached(Object target) {
        super.onAttached(target);
        FilmListPosterTextOnPicComponent c = (FilmListPosterTextOnPicComponent) target;
        c.firstTitle = MarqueeTextDrawable.obtain();
        c.secondTitle = MarqueeTextDrawable.obtain();
        c.thirdText = MarqueeTextDrawable.obtain();
        // The animation part comes from AnimatedDrawableView and must go back through
        // AnimatedDrawableView.release in onDetached.
        c.animationView = AnimatedDrawableView.obtain();
        c.backgroundPic = ImageComponent.obtain();
        c.bottomShadow = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object target) {
        super.onDetached(target);
        FilmListPosterTextOnPicComponent c = (FilmListPosterTextOnPicComponent) target;
        MarqueeTextDrawable.reinitialize(c.firstTitle);
        MarqueeTextDrawable.reinitialize(c.secondTitle);
        MarqueeTextDrawable.reinitialize(c.thirdText);
        AnimatedDrawableView.release(c.animationView);
        ImageComponent.release(c.backgroundPic);
        ImageComponent.release(c.bottomShadow);
    }
}
