/*
 * Lends a RecommendEpisodeItemComponent five image elements and four marquee texts while it is
 * attached. onAttached fills them after the base attach, and onDetached returns the same nine
 * objects through recycle and reinitialize after the base detach.
 */
package com.tencent.qqlivetv.detail.view;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class RecommendEpisodeItemBinder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        // The cast throws ClassCastException for any other component class.
        super.onAttached(component);
        RecommendEpisodeItemComponent comp = (RecommendEpisodeItemComponent) component;
        comp.posterView=ImageComponent.obtain();
        comp.borderView=ImageComponent.obtain();
        comp.checkView=ImageComponent.obtain();
        comp.indexView=ImageComponent.obtain();
        comp.focusMarkView=ImageComponent.obtain();
        comp.titleView=MarqueeTextDrawable.obtain();
        comp.titleHighlightView=MarqueeTextDrawable.obtain();
        comp.subtitleView=MarqueeTextDrawable.obtain();
        comp.subtitleHighlightView=MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        // Fields keep their released objects until the next attach replaces them.
        super.onDetached(component);
        RecommendEpisodeItemComponent comp = (RecommendEpisodeItemComponent) component;
        ImageComponent.recycle(comp.posterView);
        ImageComponent.recycle(comp.borderView);
        ImageComponent.recycle(comp.checkView);
        ImageComponent.recycle(comp.indexView);
        ImageComponent.recycle(comp.focusMarkView);
        MarqueeTextDrawable.reinitialize(comp.titleView);
        MarqueeTextDrawable.reinitialize(comp.titleHighlightView);
        MarqueeTextDrawable.reinitialize(comp.subtitleView);
        MarqueeTextDrawable.reinitialize(comp.subtitleHighlightView);
    }
}
