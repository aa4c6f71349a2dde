/*
 * Supplies the five drawables of a LogoTextCurveCenterH56LogoW48H48Component: four images
 * (background, shadow, logo and its highlight) from ImageComponent and titleView from
 * MarqueeTextDrawable. onDetached returns them in the order onAttached created them.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextCurveCenterH56LogoW48H48Binder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        // Casting fails with ClassCastException when state is another component type, after the
        // base hook has already run.
        LogoTextCurveCenterH56LogoW48H48Component component = (LogoTextCurveCenterH56LogoW48H48Component) state;
        component.backgroundImage = ImageComponent.obtain();
        component.shadowImage = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
        component.logoHighlightImage = ImageComponent.obtain();
        component.titleView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        LogoTextCurveCenterH56LogoW48H48Component component = (LogoTextCurveCenterH56LogoW48H48Component) state;
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.shadowImage);
        ImageComponent.release(component.logoImage);
        ImageComponent.release(component.logoHighlightImage);
        // titleView is the only text field, so this is the single reinitialize call.
        MarqueeTextDrawable.reinitialize(component.titleView);
    }
}
