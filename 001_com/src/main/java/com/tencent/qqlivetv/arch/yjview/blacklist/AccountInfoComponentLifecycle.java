/*
 * Supplies and releases the pooled child elements of an AccountInfoComponent. onAttached fills
 * each of its five fields from the ImageComponent or MarqueeTextDrawable pool, and onDetached
 * returns the same five objects to those pools.
 */
package com.tencent.qqlivetv.arch.yjview.blacklist;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class AccountInfoComponentLifecycle extends LordaTo {
    @Override
    public void onAttached(Object n) {
        super.onAttached(n);
        AccountInfoComponent node = (AccountInfoComponent) n;
        // The component's onCreate and onMeasure dereference these fields, so they must be filled
        // before either runs.
        node.backgroundImage = ImageComponent.obtain();
        node.avatar = ImageComponent.obtain();
        node.badge = ImageComponent.obtain();
        node.title = MarqueeTextDrawable.obtain();
        node.subtitle = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object n) {
        super.onDetached(n);
        AccountInfoComponent node = (AccountInfoComponent) n;
        // After recycling, the fields still point at pooled objects, so the component must not be
        // drawn again until the next onAttached.
        ImageComponent.recycle(node.backgroundImage);
        ImageComponent.recycle(node.avatar);
        ImageComponent.recycle(node.badge);
        MarqueeTextDrawable.recycle(node.title);
        MarqueeTextDrawable.recycle(node.subtitle);
    }
}
