/*
 * Fills a FullScreenInfoTitleComponent's poster image and title text fields on attach. On detach
 * it hands each field back through the static method of its own type, after the base LordaTo hook
 * runs.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

public class FullScreenInfoTitleStateHelper extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        FullScreenInfoTitleComponent meta = ((FullScreenInfoTitleComponent) component);
        meta.posterView = ImageComponent.obtain();
        meta.titleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        FullScreenInfoTitleComponent meta = ((FullScreenInfoTitleComponent) component);
        // Fields are returned in the same poster-then-title order in which onAttached obtained
        // them.
        ImageComponent.release(meta.posterView);
        MarqueeTextDrawable.reinitialize(meta.titleView);
    }

}
