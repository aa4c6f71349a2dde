/*
 * Equips a CPTextW335H200Component with three image parts and two marquee text parts on attach and
 * returns all five on detach. This comes on top of whatever the LottieComponentState parent does
 * in its own hooks.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

public class CPTextW335H200Binder extends LottieComponentState {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);

        CPTextW335H200Component c = (CPTextW335H200Component) component;
        c.bgImage = ImageComponent.obtain();
        c.titleBgImage = ImageComponent.obtain();
        c.titleText = MarqueeTextDrawable.obtain();
        c.subtitleText = MarqueeTextDrawable.obtain();
        c.coverImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        // The parent's detach runs before these parts are returned, which mirrors attach, where
        // the parent also runs first.
        super.onDetached(component);

        CPTextW335H200Component c = (CPTextW335H200Component) component;
        ImageComponent.release(c.bgImage);
        ImageComponent.release(c.titleBgImage);
        // Both text fields use reinitialize, while the image fields around them use release.
        MarqueeTextDrawable.reinitialize(c.titleText);
        MarqueeTextDrawable.reinitialize(c.subtitleText);
        ImageComponent.release(c.coverImage);
    }
}
