/*
 * Attaches three drawables to a LogoTextCurveH140Component: backgroundImage and logoImage from
 * ImageComponent and titleView from MarqueeTextDrawable. On detach it hands each back through the
 * matching class.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextCurveH140Binder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        LogoTextCurveH140Component component = (LogoTextCurveH140Component) state;
        component.backgroundImage = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
        component.titleView = MarqueeTextDrawable.obtain();
    }

    /**
     * Both hooks call the base class first; here that happens before the three fields are
     * returned.
     */
    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        LogoTextCurveH140Component component = (LogoTextCurveH140Component) state;
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.logoImage);
        MarqueeTextDrawable.reinitialize(component.titleView);
    }
}
