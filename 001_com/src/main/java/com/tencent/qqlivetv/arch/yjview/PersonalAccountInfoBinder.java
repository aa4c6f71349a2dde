/*
 * Gives a PersonalAccountInfoComponent four images (background, avatar, avatarBadge and icon) and
 * two marquee texts on attach, and returns the same six objects on detach in matching order.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PersonalAccountInfoBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        // A null argument passes this cast and then fails with NullPointerException on the first
        // assignment; any other type throws ClassCastException.
        PersonalAccountInfoComponent js = (PersonalAccountInfoComponent) o;

        js.background = ImageComponent.obtain();
        js.avatar = ImageComponent.obtain();
        js.avatarBadge = ImageComponent.obtain();
        js.nameText = MarqueeTextDrawable.obtain();
        js.iconImage = ImageComponent.obtain();
        js.descText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        PersonalAccountInfoComponent js = (PersonalAccountInfoComponent) o;

        ImageComponent.release(js.background);
        ImageComponent.release(js.avatar);
        ImageComponent.release(js.avatarBadge);
        MarqueeTextDrawable.reinitialize(js.nameText);
        ImageComponent.release(js.iconImage);
        MarqueeTextDrawable.reinitialize(js.descText);
    }
}
