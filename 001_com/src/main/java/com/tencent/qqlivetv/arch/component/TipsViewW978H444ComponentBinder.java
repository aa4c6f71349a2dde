/*
 * Gives a TipsViewW978H444Component ten parts on attach and returns each on detach. There are five
 * images (background, poster, side, divider and badge) and five marquee texts (title, subtitle,
 * first line, second line and bottom). Image and text fields are interleaved, so each return line
 * must use the class that obtained that particular field.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TipsViewW978H444ComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The host must be a TipsViewW978H444Component, and the parent's onAttached has already
        // run when this cast happens.
        TipsViewW978H444Component tipsViewW978H444Component = (TipsViewW978H444Component) host;
        tipsViewW978H444Component.backgroundImage = ImageComponent.obtain();
        tipsViewW978H444Component.posterImage = ImageComponent.obtain();
        tipsViewW978H444Component.titleText = MarqueeTextDrawable.obtain();
        tipsViewW978H444Component.subtitleText = MarqueeTextDrawable.obtain();
        tipsViewW978H444Component.sideImage = ImageComponent.obtain();
        tipsViewW978H444Component.dividerImage = ImageComponent.obtain();
        tipsViewW978H444Component.badgeImage = ImageComponent.obtain();
        tipsViewW978H444Component.firstLineText = MarqueeTextDrawable.obtain();
        tipsViewW978H444Component.secondLineText = MarqueeTextDrawable.obtain();
        tipsViewW978H444Component.bottomText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TipsViewW978H444Component tipsViewW978H444Component = (TipsViewW978H444Component) host;
        ImageComponent.release(tipsViewW978H444Component.backgroundImage);
        ImageComponent.release(tipsViewW978H444Component.posterImage);
        MarqueeTextDrawable.reinitialize(tipsViewW978H444Component.titleText);
        MarqueeTextDrawable.reinitialize(tipsViewW978H444Component.subtitleText);
        // sideImage, dividerImage and badgeImage sit between the text returns and go back through
        // ImageComponent.release like the first two images.
        ImageComponent.release(tipsViewW978H444Component.sideImage);
        ImageComponent.release(tipsViewW978H444Component.dividerImage);
        ImageComponent.release(tipsViewW978H444Component.badgeImage);
        // The last three texts are reinitialized in the same order they were obtained.
        MarqueeTextDrawable.reinitialize(tipsViewW978H444Component.firstLineText);
        MarqueeTextDrawable.reinitialize(tipsViewW978H444Component.secondLineText);
        MarqueeTextDrawable.reinitialize(tipsViewW978H444Component.bottomText);
    }
}
