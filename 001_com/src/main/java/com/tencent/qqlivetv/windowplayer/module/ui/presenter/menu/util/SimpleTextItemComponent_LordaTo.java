/*
 * Takes the background, title, corner image and glow elements of a SimpleTextItemComponent from
 * their pools on attach and gives them back on detach. This must run before the component's
 * onInit, which uses the fields. Each field obtained in onAttached is handed back in onDetached,
 * with the title going through reinitialize instead of release.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class SimpleTextItemComponent_LordaTo extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        SimpleTextItemComponent target = (SimpleTextItemComponent)component;
        target.background = ImageComponent.obtain();
        target.title = MarqueeTextDrawable.obtain();
        target.cornerImage = ImageComponent.obtain();
        target.glowView = AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        SimpleTextItemComponent target = (SimpleTextItemComponent)component;
        ImageComponent.release(target.background);
        MarqueeTextDrawable.reinitialize(target.title);
        ImageComponent.release(target.cornerImage);
        AnimatedDrawableView.release(target.glowView);
    }
}
