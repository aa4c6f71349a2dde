/*
 * Obtains one text element and one image for a HomeSubMenuItemComponent after the base LordaTo
 * attach step, and releases both after the detach step: text through reinitialize, the image
 * through recycle.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HomeSubMenuItemComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        HomeSubMenuItemComponent v = ((HomeSubMenuItemComponent) host);
        v.titleText = MarqueeTextDrawable.obtain();
        v.iconImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        HomeSubMenuItemComponent v = ((HomeSubMenuItemComponent) host);
        MarqueeTextDrawable.reinitialize(v.titleText);
        ImageComponent.recycle(v.iconImage);
    }
}
