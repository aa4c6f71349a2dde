/*
 * Adds a single marquee text footer to a SearchPosterViewW784H396Component on top of the
 * BaseCPFeedsPosterViewW852H432Binder parent's attach. On detach it returns that footer after the
 * parent's detach has run.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.MarqueeTextDrawable;

public class SearchPosterViewBinder extends BaseCPFeedsPosterViewW852H432Binder {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        SearchPosterViewW784H396Component c = (SearchPosterViewW784H396Component) component;
        // The parent's attach has already run before this point, so only the footer is set up
        // here.
        c.footerView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        SearchPosterViewW784H396Component c = (SearchPosterViewW784H396Component) component;
        MarqueeTextDrawable.reinitialize(c.footerView);
    }
}
