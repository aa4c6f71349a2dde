/*
 * Fills the eight drawing parts of a TextLogoTextCurveH72Component when a host attaches and hands
 * them back when it detaches. The host arrives as a plain Object and is cast, so any other host
 * type throws ClassCastException. Each ImageComponent field goes back through
 * ImageComponent.release and each MarqueeTextDrawable field through
 * MarqueeTextDrawable.reinitialize. A field added in onAttached therefore needs its matching call
 * in onDetached.
 */
package com.tencent.qqlivetv.detail.view;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TextLogoTextCurveH72Binder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        TextLogoTextCurveH72Component tv = (TextLogoTextCurveH72Component) host;
        tv.focusBg = ImageComponent.obtain();
        tv.focusImage = ImageComponent.obtain();
        tv.titleText = MarqueeTextDrawable.obtain();
        tv.subtitleText = MarqueeTextDrawable.obtain();
        tv.topLogo = ImageComponent.obtain();
        tv.titleShadow = MarqueeTextDrawable.obtain();
        tv.subtitleShadow = MarqueeTextDrawable.obtain();
        tv.bottomLogo = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TextLogoTextCurveH72Component tv = (TextLogoTextCurveH72Component) host;
        ImageComponent.release(tv.focusBg);
        ImageComponent.release(tv.focusImage);
        MarqueeTextDrawable.reinitialize(tv.titleText);
        MarqueeTextDrawable.reinitialize(tv.subtitleText);
        ImageComponent.release(tv.topLogo);
        MarqueeTextDrawable.reinitialize(tv.titleShadow);
        MarqueeTextDrawable.reinitialize(tv.subtitleShadow);
        ImageComponent.release(tv.bottomLogo);
    }
}
