/*
 * Lends the round-image component its ten drawing elements and takes them back. onAttached assigns
 * every package-private element field, which the component's onCreate and layout dereference, so
 * attaching must happen first. onDetached releases the same ten: the three text elements through
 * MarqueeTextDrawable.reinitialize and the seven images through ImageComponent.recycle. Any
 * element field added to the component needs a matching obtain here and a release in onDetached.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.circleimage;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

public class CPCircleImageW186H186ComponentPool extends LordaTo {

    @Override
    public void onAttached(Object _c) {
        super.onAttached(_c);
        CPCircleImageW186H186Component c = (CPCircleImageW186H186Component) _c;
        c.background = ImageComponent.obtain();
        c.picture = ImageComponent.obtain();
        c.cornerMark = ImageComponent.obtain();
        c.focusFrame = ImageComponent.obtain();
        c.titleView = MarqueeTextDrawable.obtain();
        c.badgeImage = ImageComponent.obtain();
        c.tagImage = ImageComponent.obtain();
        c.subtitleView = MarqueeTextDrawable.obtain();
        c.markIcon = ImageComponent.obtain();
        c.descriptionView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object _c) {
        super.onDetached(_c);
        CPCircleImageW186H186Component c = (CPCircleImageW186H186Component) _c;
        ImageComponent.recycle(c.background);
        ImageComponent.recycle(c.picture);
        ImageComponent.recycle(c.cornerMark);
        ImageComponent.recycle(c.focusFrame);
        MarqueeTextDrawable.reinitialize(c.titleView);
        ImageComponent.recycle(c.badgeImage);
        ImageComponent.recycle(c.tagImage);
        MarqueeTextDrawable.reinitialize(c.subtitleView);
        ImageComponent.recycle(c.markIcon);
        MarqueeTextDrawable.reinitialize(c.descriptionView);
    }
}
