/*
 * Gives a half-screen cover title component its image and marquee text parts when the node
 * attaches, and hands both back through recycle and reinitialize when it detaches.
 */
package com.tencent.qqlivetv.detail.solrania;

import app.lordato.LordaTo;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HalfScreenCoverContentTitleHelper extends LordaTo {
    @Override
    public void onAttached(Object node) {
        super.onAttached(node);
        // The node must be a HalfScreenCoverContentTitleComponent; any other type throws
        // ClassCastException.
        HalfScreenCoverContentTitleComponent component = (HalfScreenCoverContentTitleComponent) node;
        component.imageComponent = ImageComponent.obtain();
        component.textComponent = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object node) {
        super.onDetached(node);
        HalfScreenCoverContentTitleComponent component = (HalfScreenCoverContentTitleComponent) node;
        ImageComponent.recycle(component.imageComponent);
        MarqueeTextDrawable.reinitialize(component.textComponent);
    }
}
