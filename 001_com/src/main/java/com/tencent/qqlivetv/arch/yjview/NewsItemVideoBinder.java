/*
 * Attaches a cover image, an overlay image and a title text to a NewsItemVideoComponent, and on
 * detach returns each of the three through the release or reinitialize method of the type that
 * supplied it.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class NewsItemVideoBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        NewsItemVideoComponent js = (NewsItemVideoComponent) o;

        js.coverImage = ImageComponent.obtain();
        js.overlayImage = ImageComponent.obtain();
        js.titleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        NewsItemVideoComponent js = (NewsItemVideoComponent) o;

        ImageComponent.release(js.coverImage);
        ImageComponent.release(js.overlayImage);
        MarqueeTextDrawable.reinitialize(js.titleView);
    }
}
