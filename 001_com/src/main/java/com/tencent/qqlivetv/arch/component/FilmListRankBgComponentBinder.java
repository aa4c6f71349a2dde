/*
 * Binds a FilmListRankBgComponent to a background image, a rank image and three marquee texts
 * (title, subtitle and name) when attached, and returns them when detached.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class FilmListRankBgComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        // The parent's attach runs before any field is set.
        super.onAttached(host);
        FilmListRankBgComponent component = (FilmListRankBgComponent) host;
        component.backgroundImage = ImageComponent.obtain();
        component.rankImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.nameText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        // Detach follows the attach order: the two images are released first, then the three texts
        // are reinitialized.
        FilmListRankBgComponent component = (FilmListRankBgComponent) host;
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.rankImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.nameText);
    }
}
