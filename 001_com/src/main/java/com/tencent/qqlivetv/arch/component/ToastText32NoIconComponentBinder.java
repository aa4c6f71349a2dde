package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * An icon part is obtained despite the NoIcon name, so it must still be released on detach.
 */
public class ToastText32NoIconComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        ToastText32NoIconComponent textNoIconComponent = (ToastText32NoIconComponent) obj;
        textNoIconComponent.iconView = ImageComponent.obtain();
        textNoIconComponent.textView = MarqueeTextDrawable.obtain();
    }

    /**
     * Returns the icon and text parts obtained in onAttached.
     */
    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        ToastText32NoIconComponent iconComponent = (ToastText32NoIconComponent) obj;
        ImageComponent.release(iconComponent.iconView);
        MarqueeTextDrawable.reinitialize(iconComponent.textView);
    }
}
