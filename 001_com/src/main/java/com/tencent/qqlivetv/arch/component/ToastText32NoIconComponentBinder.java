/*
 * Gives a ToastText32NoIconComponent an icon image and a marquee text on attach and returns both
 * on detach.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class ToastText32NoIconComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        ToastText32NoIconComponent textNoIconComponent = (ToastText32NoIconComponent) host;
        textNoIconComponent.iconView = ImageComponent.obtain();
        textNoIconComponent.textView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        // The local name differs from the one in onAttached, but both cast the same host type and
        // touch the same two fields.
        ToastText32NoIconComponent iconComponent = (ToastText32NoIconComponent) host;
        ImageComponent.release(iconComponent.iconView);
        MarqueeTextDrawable.reinitialize(iconComponent.textView);
    }
}
