package com.tencent.qqlivetv.detail.solrania.chase.melsanex;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

/**
 * Fills and releases the pooled elements of a HalfScreenMelsaNexNoDataComponent host; the host must
 * be that type or the cast fails.
 */
public class HalfScreenMelsaNexNoDataBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        HalfScreenMelsaNexNoDataComponent component = (HalfScreenMelsaNexNoDataComponent) host;
        component.background = ImageComponent.obtain();
        component.message = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        HalfScreenMelsaNexNoDataComponent component = (HalfScreenMelsaNexNoDataComponent) host;
        ImageComponent.recycle(component.background);
        // The message is reinitialized rather than recycled, unlike the background.
        MarqueeTextDrawable.reinitialize(component.message);
    }
}
