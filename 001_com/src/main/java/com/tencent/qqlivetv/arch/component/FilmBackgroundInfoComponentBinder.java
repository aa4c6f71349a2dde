/*
 * Sets up a FilmBackgroundInfoComponent with background, gradient, cover and two badge images plus
 * title and subtitle texts on attach, and hands all seven back on detach. Every image uses the
 * ImageComponent obtain and release pair, and both texts use the MarqueeTextDrawable obtain and
 * reinitialize pair.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class FilmBackgroundInfoComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        FilmBackgroundInfoComponent component = (FilmBackgroundInfoComponent) host;
        component.backgroundImage = ImageComponent.obtain();
        component.gradientImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.coverImage = ImageComponent.obtain();
        // leftBadge and rightBadge are separate parts, and each needs its own release call on
        // detach.
        component.leftBadge = ImageComponent.obtain();
        component.rightBadge = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        // This cast and the one in onAttached must agree on the host type.
        FilmBackgroundInfoComponent component = (FilmBackgroundInfoComponent) host;
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.gradientImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        ImageComponent.release(component.coverImage);
        ImageComponent.release(component.leftBadge);
        ImageComponent.release(component.rightBadge);
    }
}
