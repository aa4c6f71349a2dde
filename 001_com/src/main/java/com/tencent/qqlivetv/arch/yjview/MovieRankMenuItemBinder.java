/*
 * Gives a MovieRankMenuItemComponent a background image, a selected indicator image and a title
 * text on attach, and on detach passes the same three objects back through ImageComponent.release
 * and MarqueeTextDrawable.reinitialize in that order.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class MovieRankMenuItemBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        MovieRankMenuItemComponent js = (MovieRankMenuItemComponent) o;

        js.backgroundImage = ImageComponent.obtain();
        js.selectedIndicator = ImageComponent.obtain();
        js.titleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        MovieRankMenuItemComponent js = (MovieRankMenuItemComponent) o;

        ImageComponent.release(js.backgroundImage);
        ImageComponent.release(js.selectedIndicator);
        MarqueeTextDrawable.reinitialize(js.titleView);
    }
}
