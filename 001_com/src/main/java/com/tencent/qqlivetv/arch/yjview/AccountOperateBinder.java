/*
 * Gives an AccountOperateComponent its drawable parts while it is attached and hands them back
 * when it is detached. onAttached fills three image fields and five marquee text fields from the
 * static obtain factories. onDetached passes those same eight fields to ImageComponent.release or
 * MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class AccountOperateBinder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        // The superclass hook runs before any field is filled, and the cast below throws
        // ClassCastException for any object that is not an AccountOperateComponent.
        super.onAttached(object);
        AccountOperateComponent accountOperateComponent = (AccountOperateComponent) object;

        accountOperateComponent.primaryIcon = ImageComponent.obtain();
        accountOperateComponent.secondaryIcon = ImageComponent.obtain();
        accountOperateComponent.tertiaryIcon = ImageComponent.obtain();
        accountOperateComponent.firstText = MarqueeTextDrawable.obtain();
        accountOperateComponent.secondText = MarqueeTextDrawable.obtain();
        accountOperateComponent.thirdText = MarqueeTextDrawable.obtain();
        accountOperateComponent.subtitleText = MarqueeTextDrawable.obtain();
        accountOperateComponent.descriptionText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object object) {
        // Every field filled in onAttached is handed back here with the class that produced it, so
        // a field added there needs a matching line here.
        super.onDetached(object);
        AccountOperateComponent accountOperateComponent = (AccountOperateComponent) object;

        ImageComponent.release(accountOperateComponent.primaryIcon);
        ImageComponent.release(accountOperateComponent.secondaryIcon);
        ImageComponent.release(accountOperateComponent.tertiaryIcon);
        MarqueeTextDrawable.reinitialize(accountOperateComponent.firstText);
        MarqueeTextDrawable.reinitialize(accountOperateComponent.secondText);
        MarqueeTextDrawable.reinitialize(accountOperateComponent.thirdText);
        MarqueeTextDrawable.reinitialize(accountOperateComponent.subtitleText);
        MarqueeTextDrawable.reinitialize(accountOperateComponent.descriptionText);
    }
}
