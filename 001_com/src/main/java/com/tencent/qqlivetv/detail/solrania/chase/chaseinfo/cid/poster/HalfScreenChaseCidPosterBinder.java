/*
 * Gives each cid poster component its two marquee text drawables when it is attached, and hands
 * them back through MarqueeTextDrawable.reinitialize when it is detached, on top of the base
 * poster state handling. The component's onCreate dereferences these fields, and they are assigned
 * only here.
 */
package com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.poster;

import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

import app.ui.text.MarqueeTextDrawable;

public class HalfScreenChaseCidPosterBinder extends PosterComponentState {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        HalfScreenChaseCidPosterComponent t = (HalfScreenChaseCidPosterComponent) component;
        t.titleText = MarqueeTextDrawable.obtain();
        t.subtitleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        HalfScreenChaseCidPosterComponent t = (HalfScreenChaseCidPosterComponent) component;
        MarqueeTextDrawable.reinitialize(t.titleText);
        MarqueeTextDrawable.reinitialize(t.subtitleText);
    }
}
