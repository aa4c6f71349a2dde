/*
 * Fills the six drawable fields of a LogoTextCurveH72Component on attach, four images from
 * ImageComponent plus title and subtitle text from MarqueeTextDrawable. It returns them on detach.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextCurveH72Binder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        LogoTextCurveH72Component component = (LogoTextCurveH72Component) state;
        component.backgroundImage = ImageComponent.obtain();
        component.shadowImage = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
        component.logoHighlightImage = ImageComponent.obtain();
        // Same field set as LogoTextCurveCenterH56LogoW48H48Binder plus subtitleView, which needs
        // its own reinitialize call in onDetached.
        component.titleView = MarqueeTextDrawable.obtain();
        component.subtitleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        LogoTextCurveH72Component component = (LogoTextCurveH72Component) state;
        // The release order matches the obtain order in onAttached, one call per field.
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.shadowImage);
        ImageComponent.release(component.logoImage);
        ImageComponent.release(component.logoHighlightImage);
        MarqueeTextDrawable.reinitialize(component.titleView);
        MarqueeTextDrawable.reinitialize(component.subtitleView);
    }
}
