/*
 * Gives a TitleUpBgComponent a marquee title text and background and icon images on attach, and
 * returns the three on detach.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TitleUpBgComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        TitleUpBgComponent titleUpBgComponent = (TitleUpBgComponent) host;
        titleUpBgComponent.titleText = MarqueeTextDrawable.obtain();
        titleUpBgComponent.bgView = ImageComponent.obtain();
        titleUpBgComponent.iconView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TitleUpBgComponent titleUpBgComponent = (TitleUpBgComponent) host;
        // The title is reinitialized first, then both images are released, the same order as in
        // onAttached.
        MarqueeTextDrawable.reinitialize(titleUpBgComponent.titleText);
        ImageComponent.release(titleUpBgComponent.bgView);
        ImageComponent.release(titleUpBgComponent.iconView);
    }
}
