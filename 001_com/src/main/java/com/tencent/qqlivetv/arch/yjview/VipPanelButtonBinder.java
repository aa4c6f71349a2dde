/*
 * Supplies a VipPanelButtonComponent with five images and four marquee texts on attach and returns
 * the same nine objects on detach, in the order they were obtained. Every field written in
 * onAttached has exactly one matching call in onDetached.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class VipPanelButtonBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        // The cast throws ClassCastException for any other object type; a null argument fails on
        // the first field write instead.
        VipPanelButtonComponent js = (VipPanelButtonComponent) o;

        js.shadowPic = ImageComponent.obtain();
        js.focusPic = ImageComponent.obtain();
        js.posterPic = ImageComponent.obtain();
        js.posterMask = ImageComponent.obtain();
        js.titleText = MarqueeTextDrawable.obtain();
        js.subtitleText = MarqueeTextDrawable.obtain();
        js.footerText = MarqueeTextDrawable.obtain();
        js.tagText = MarqueeTextDrawable.obtain();
        // lightAnim is obtained last and released last; it is an ordinary ImageComponent, paired
        // with ImageComponent.release.
        js.lightAnim = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        VipPanelButtonComponent js = (VipPanelButtonComponent) o;

        ImageComponent.release(js.shadowPic);
        ImageComponent.release(js.focusPic);
        ImageComponent.release(js.posterPic);
        ImageComponent.release(js.posterMask);
        MarqueeTextDrawable.reinitialize(js.titleText);
        MarqueeTextDrawable.reinitialize(js.subtitleText);
        MarqueeTextDrawable.reinitialize(js.footerText);
        MarqueeTextDrawable.reinitialize(js.tagText);
        ImageComponent.release(js.lightAnim);
    }
}
