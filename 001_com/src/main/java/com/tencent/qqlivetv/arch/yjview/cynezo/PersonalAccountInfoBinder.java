/*
 * Fills the five drawing fields of a PersonalAccountInfoW410H416Component from the obtain() pools
 * when it is attached: three images and two marquee texts. When it is detached, each field goes to
 * recycle or reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview.cynezo;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PersonalAccountInfoBinder extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        // A component of any other type makes this cast throw ClassCastException.
        PersonalAccountInfoW410H416Component component2 = (PersonalAccountInfoW410H416Component) component;
        component2.background = ImageComponent.obtain();
        component2.badge = ImageComponent.obtain();
        component2.title = MarqueeTextDrawable.obtain();
        component2.icon = ImageComponent.obtain();
        component2.subtitle = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        // Releases exactly the fields set in onAttached, so the two lists must be kept in step
        // when a field is added or removed.
        PersonalAccountInfoW410H416Component component2 = (PersonalAccountInfoW410H416Component) component;
        ImageComponent.recycle(component2.background);
        ImageComponent.recycle(component2.badge);
        MarqueeTextDrawable.reinitialize(component2.title);
        ImageComponent.recycle(component2.icon);
        MarqueeTextDrawable.reinitialize(component2.subtitle);
    }
}
