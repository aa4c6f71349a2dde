/*
 * Gives a settings button component its six drawable parts while it is attached and returns them
 * on detach. The host must be a SettingButtonComponent. The four image fields go back through
 * ImageComponent.recycle(), the color panel through ColorDrawableView.release() and the title
 * through MarqueeTextDrawable.reinitialize().
 */
package com.lanvenex.video.activity.self;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class SettingButtonBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        SettingButtonComponent button = (SettingButtonComponent) host;
        button.icon = ImageComponent.obtain();
        button.cornerIcon = ImageComponent.obtain();
        button.subIcon = ImageComponent.obtain();
        button.panel = ColorDrawableView.obtain();
        button.titleText = MarqueeTextDrawable.obtain();
        // Any part added here needs a matching release in onDetached, using that part type's own
        // method.
        button.focusBackground = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        SettingButtonComponent button = (SettingButtonComponent) host;
        ImageComponent.recycle(button.icon);
        ImageComponent.recycle(button.cornerIcon);
        ImageComponent.recycle(button.subIcon);
        ColorDrawableView.release(button.panel);
        MarqueeTextDrawable.reinitialize(button.titleText);
        ImageComponent.recycle(button.focusBackground);
    }
}
