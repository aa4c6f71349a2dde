/*
 * Sets up a TipsViewH238Component when attached with background, border and icon images and four
 * marquee texts (title, subtitle, detail and footer), and returns all seven when detached. Images
 * go through ImageComponent.obtain and release, and texts through MarqueeTextDrawable.obtain and
 * reinitialize.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TipsViewH238ComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // Each field is assigned unconditionally, so attach and detach must alternate for every
        // obtained part to reach its return call below.
        TipsViewH238Component tipsViewH238Component = (TipsViewH238Component) host;
        tipsViewH238Component.backgroundImage = ImageComponent.obtain();
        tipsViewH238Component.borderImage = ImageComponent.obtain();
        tipsViewH238Component.iconImage = ImageComponent.obtain();
        tipsViewH238Component.titleText = MarqueeTextDrawable.obtain();
        tipsViewH238Component.subtitleText = MarqueeTextDrawable.obtain();
        tipsViewH238Component.detailText = MarqueeTextDrawable.obtain();
        tipsViewH238Component.footerText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TipsViewH238Component tipsViewH238Component = (TipsViewH238Component) host;
        // Returns follow attach order: the three images first, then the four texts.
        ImageComponent.release(tipsViewH238Component.backgroundImage);
        ImageComponent.release(tipsViewH238Component.borderImage);
        ImageComponent.release(tipsViewH238Component.iconImage);
        MarqueeTextDrawable.reinitialize(tipsViewH238Component.titleText);
        MarqueeTextDrawable.reinitialize(tipsViewH238Component.subtitleText);
        MarqueeTextDrawable.reinitialize(tipsViewH238Component.detailText);
        MarqueeTextDrawable.reinitialize(tipsViewH238Component.footerText);
    }
}
