/*
 * Supplies the five drawing elements of a NewHomeHistoryEntranceComponent when it is attached and
 * returns them when it is detached, calling the superclass hook first each time. The four image
 * canvases go back through ImageComponent.release and the title text through
 * MarqueeTextDrawable.reinitialize, so each field filled in onAttached has a matching call in
 * onDetached.
 */
package com.tencent.qqlivetv.arch.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

public class NewHomeHistoryEntranceComponentPool extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        NewHomeHistoryEntranceComponent type = (NewHomeHistoryEntranceComponent) component;

        type.backgroundCanvas = ImageComponent.obtain();
        type.coverCanvas = ImageComponent.obtain();
        type.titleText = MarqueeTextDrawable.obtain();
        type.iconCanvas = ImageComponent.obtain();
        type.badgeCanvas = ImageComponent.obtain();

    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        NewHomeHistoryEntranceComponent type = (NewHomeHistoryEntranceComponent) component;

        ImageComponent.release(type.backgroundCanvas);
        ImageComponent.release(type.coverCanvas);
        MarqueeTextDrawable.reinitialize(type.titleText);
        ImageComponent.release(type.iconCanvas);
        ImageComponent.release(type.badgeCanvas);

    }
}
