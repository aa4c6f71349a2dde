/*
 * Binds a TipsViewW534H160Component to background and cover images and to title, description and
 * tag texts on attach, and returns all five on detach.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TipsViewW534H160ComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The host must be a TipsViewW534H160Component, and the parent's attach has already run
        // when this cast happens.
        TipsViewW534H160Component tipsViewW534H160Component = (TipsViewW534H160Component) host;
        tipsViewW534H160Component.backgroundImage = ImageComponent.obtain();
        tipsViewW534H160Component.coverImage = ImageComponent.obtain();
        tipsViewW534H160Component.titleText = MarqueeTextDrawable.obtain();
        tipsViewW534H160Component.descText = MarqueeTextDrawable.obtain();
        tipsViewW534H160Component.tagText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TipsViewW534H160Component tipsViewW534H160Component = (TipsViewW534H160Component) host;
        ImageComponent.release(tipsViewW534H160Component.backgroundImage);
        ImageComponent.release(tipsViewW534H160Component.coverImage);
        // The three texts are handed back with reinitialize after both images are released, in
        // attach order.
        MarqueeTextDrawable.reinitialize(tipsViewW534H160Component.titleText);
        MarqueeTextDrawable.reinitialize(tipsViewW534H160Component.descText);
        MarqueeTextDrawable.reinitialize(tipsViewW534H160Component.tagText);
    }
}
