/*
 * Fills a ShortVideoPositiveGuideComponent with two images and two marquee texts from the static
 * obtain factories when it is attached. When it is detached, the same four fields go back through
 * ImageComponent.release and MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class ShortVideoPositiveGuideBinder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        // The superclass hook runs before the fields are filled, and a component of another type
        // fails the cast below.
        super.onAttached(object);
        ShortVideoPositiveGuideComponent shortVideoPositiveGuideComponent = (ShortVideoPositiveGuideComponent) object;

        shortVideoPositiveGuideComponent.bg = ImageComponent.obtain();
        shortVideoPositiveGuideComponent.poster = ImageComponent.obtain();
        shortVideoPositiveGuideComponent.title = MarqueeTextDrawable.obtain();
        shortVideoPositiveGuideComponent.subtitle = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        ShortVideoPositiveGuideComponent shortVideoPositiveGuideComponent = (ShortVideoPositiveGuideComponent) object;

        ImageComponent.release(shortVideoPositiveGuideComponent.bg);
        ImageComponent.release(shortVideoPositiveGuideComponent.poster);
        MarqueeTextDrawable.reinitialize(shortVideoPositiveGuideComponent.title);
        MarqueeTextDrawable.reinitialize(shortVideoPositiveGuideComponent.subtitle);
    }
}
