/*
 * Gives a BaseFilmPlayerBgW1740H726Component its logo, title, subtitle, gradient and bottom shadow
 * parts on attach and returns them on detach. These five sit on top of the background and decor
 * parts that the FilmPlayerBgBaseComponentBinder parent manages. Images go back through
 * ImageComponent.release and texts through MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class BaseFilmPlayerBgW1740H726ComponentBinder extends FilmPlayerBgBaseComponentBinder {
    @Override
    public void onAttached(Object host) {
        // The parent runs first, so the background and decor parts exist before these five are
        // set.
        super.onAttached(host);
        BaseFilmPlayerBgW1740H726Component component = (BaseFilmPlayerBgW1740H726Component) host;
        component.logoView = ImageComponent.obtain();
        component.titleView = MarqueeTextDrawable.obtain();
        component.subtitleView = MarqueeTextDrawable.obtain();
        component.gradientView = ImageComponent.obtain();
        component.bottomShadowView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        BaseFilmPlayerBgW1740H726Component component = (BaseFilmPlayerBgW1740H726Component) host;
        ImageComponent.release(component.logoView);
        MarqueeTextDrawable.reinitialize(component.titleView);
        MarqueeTextDrawable.reinitialize(component.subtitleView);
        ImageComponent.release(component.gradientView);
        ImageComponent.release(component.bottomShadowView);
    }
}
