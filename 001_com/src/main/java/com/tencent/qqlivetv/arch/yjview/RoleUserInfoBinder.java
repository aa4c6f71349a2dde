/*
 * Supplies a RoleUserInfoComponent with seven drawables: four ImageComponent fields (background,
 * avatar, avatarBadge, icon) and three MarqueeTextDrawable texts. On detach it returns each field
 * through the class that produced it, in attach order.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class RoleUserInfoBinder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        // The base class attach runs first, before any of these fields is written.
        super.onAttached(state);
        RoleUserInfoComponent component = (RoleUserInfoComponent) state;
        component.background = ImageComponent.obtain();
        component.avatar = ImageComponent.obtain();
        component.avatarBadge = ImageComponent.obtain();
        // Text and image fields are interleaved, so the detach list mixes reinitialize and release
        // calls at matching positions.
        component.nameText = MarqueeTextDrawable.obtain();
        component.icon = ImageComponent.obtain();
        component.infoText = MarqueeTextDrawable.obtain();
        component.subInfoText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        RoleUserInfoComponent component = (RoleUserInfoComponent) state;
        ImageComponent.release(component.background);
        ImageComponent.release(component.avatar);
        ImageComponent.release(component.avatarBadge);
        MarqueeTextDrawable.reinitialize(component.nameText);
        ImageComponent.release(component.icon);
        MarqueeTextDrawable.reinitialize(component.infoText);
        MarqueeTextDrawable.reinitialize(component.subInfoText);
    }
}
