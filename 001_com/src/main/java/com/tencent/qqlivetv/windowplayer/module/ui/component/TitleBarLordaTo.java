/*
 * Lifecycle hook for TitleBarComponent that fills its two drawables on attach and hands them back
 * on detach. backgroundImage comes from ImageComponent.obtain() and goes to
 * ImageComponent.release, and titleView comes from MarqueeTextDrawable.obtain() and goes to
 * MarqueeTextDrawable.reinitialize. A drawable added in onAttached needs a matching call in
 * onDetached.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TitleBarLordaTo extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        TitleBarComponent titleBarComponent = (TitleBarComponent) component;
        titleBarComponent.backgroundImage = ImageComponent.obtain();
        titleBarComponent.titleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        TitleBarComponent titleBarComponent = ((TitleBarComponent) component);
        ImageComponent.release(titleBarComponent.backgroundImage);
        MarqueeTextDrawable.reinitialize(titleBarComponent.titleView);
    }
}
