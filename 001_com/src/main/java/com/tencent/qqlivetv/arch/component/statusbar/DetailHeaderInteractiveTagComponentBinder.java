/*
 * Creates the background image, the title text and both tag icons of a
 * DetailHeaderInteractiveTagComponent on attach and releases them on detach. The component's
 * onConfigure and onLayout use all four fields directly, and its setters skip element updates
 * while the fields are null, so the fields must be set before those methods run.
 */
package com.tencent.qqlivetv.arch.component.statusbar;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class DetailHeaderInteractiveTagComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        DetailHeaderInteractiveTagComponent v = ((DetailHeaderInteractiveTagComponent) host);
        v.backgroundView = ImageComponent.obtain();
        v.titleView = MarqueeTextDrawable.obtain();
        v.leftTagIcon = ImageComponent.obtain();
        v.rightTagIcon = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        DetailHeaderInteractiveTagComponent v = ((DetailHeaderInteractiveTagComponent) host);
        ImageComponent.recycle(v.backgroundView);
        MarqueeTextDrawable.reinitialize(v.titleView);
        ImageComponent.recycle(v.leftTagIcon);
        ImageComponent.recycle(v.rightTagIcon);
    }
}
