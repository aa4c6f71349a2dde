/*
 * Takes the child elements of a SimpleNumberItemComponent from their pools when the component is
 * attached and gives them back when it is detached. onInit of the component uses these fields, so
 * attachment must come first. Each object obtained in onAttached is matched by one release or
 * reinitialize call on the same field in onDetached.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class SimpleNumberItemComponent_LordaTo extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        SimpleNumberItemComponent target = (SimpleNumberItemComponent)component;
        target.background = ImageComponent.obtain();
        target.title = MarqueeTextDrawable.obtain();
        target.cornerImage = ImageComponent.obtain();
        target.checkMark = ImageComponent.obtain();
        target.glowView = AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        SimpleNumberItemComponent target = (SimpleNumberItemComponent)component;
        ImageComponent.release(target.background);
        // The title goes back through reinitialize rather than release.
        MarqueeTextDrawable.reinitialize(target.title);
        ImageComponent.release(target.cornerImage);
        ImageComponent.release(target.checkMark);
        AnimatedDrawableView.release(target.glowView);
    }
}
