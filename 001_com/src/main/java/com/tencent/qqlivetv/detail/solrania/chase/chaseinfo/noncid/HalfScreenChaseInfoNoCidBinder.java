/*
 * Gives the no-cid component its title and subtitle text drawables and its bottom bar image when
 * it is attached, and releases all three on detach with MarqueeTextDrawable.reinitialize and
 * ImageComponent.recycle. The component's onCreate adds these three fields as elements, so they
 * must be set before it runs.
 */
package com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.noncid;

import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HalfScreenChaseInfoNoCidBinder extends PosterComponentState {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        HalfScreenChaseInfoNoCidComponent t = (HalfScreenChaseInfoNoCidComponent) component;
        t.titleText = MarqueeTextDrawable.obtain();
        t.subtitleText = MarqueeTextDrawable.obtain();
        t.bottomBar = ImageComponent.obtain();
    }


    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        HalfScreenChaseInfoNoCidComponent t = (HalfScreenChaseInfoNoCidComponent) component;
        MarqueeTextDrawable.reinitialize(t.titleText);
        MarqueeTextDrawable.reinitialize(t.subtitleText);
        ImageComponent.recycle(t.bottomBar);
    }
}
