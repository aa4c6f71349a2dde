/*
 * Supplies a TipsViewW943H160Component with one poster image and title, subtitle and tag texts on
 * attach, and returns the four on detach.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TipsViewW943H160ComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The field assignments overwrite without checks, so attach and detach must alternate for
        // each part to be returned once.
        TipsViewW943H160Component tipsViewW943H160Component = (TipsViewW943H160Component) host;
        tipsViewW943H160Component.posterImage = ImageComponent.obtain();
        tipsViewW943H160Component.titleText = MarqueeTextDrawable.obtain();
        tipsViewW943H160Component.subtitleText = MarqueeTextDrawable.obtain();
        tipsViewW943H160Component.tagText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TipsViewW943H160Component tipsViewW943H160Component = (TipsViewW943H160Component) host;
        // Only posterImage is an ImageComponent; the remaining three parts use reinitialize.
        ImageComponent.release(tipsViewW943H160Component.posterImage);
        MarqueeTextDrawable.reinitialize(tipsViewW943H160Component.titleText);
        MarqueeTextDrawable.reinitialize(tipsViewW943H160Component.subtitleText);
        MarqueeTextDrawable.reinitialize(tipsViewW943H160Component.tagText);
    }
}
