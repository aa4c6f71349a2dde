/*
 * Obtains the title text and five image elements for a HomeLeftLogoMenuComponent on attach and
 * releases them on detach: images through ImageComponent.recycle and the title through
 * MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HomeLeftLogoMenuComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        HomeLeftLogoMenuComponent v = ((HomeLeftLogoMenuComponent) host);
        v.titleText = MarqueeTextDrawable.obtain();
        v.iconImage = ImageComponent.obtain();
        v.logoImage = ImageComponent.obtain();
        v.backgroundImage = ImageComponent.obtain();
        v.selectedIcon = ImageComponent.obtain();
        v.badgeImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        // Releases exactly the six fields set in onAttached; nothing here clears the fields, so
        // they still refer to the released objects afterwards.
        HomeLeftLogoMenuComponent v = ((HomeLeftLogoMenuComponent) host);
        MarqueeTextDrawable.reinitialize(v.titleText);
        ImageComponent.recycle(v.iconImage);
        ImageComponent.recycle(v.logoImage);
        ImageComponent.recycle(v.backgroundImage);
        ImageComponent.recycle(v.selectedIcon);
        ImageComponent.recycle(v.badgeImage);
    }
}
