/*
 * Fills the background, avatar and title fields of a CalleLorNewUserComponent from their pools on
 * attach and returns each on detach; the component's onCreate needs them filled.
 */
package com.lanvenex.video.ui.callelor.vm;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class CalleLorNewUserBinder extends LordaTo {
    @Override
    public void onAttached(Object cp) {
        super.onAttached(cp);
        CalleLorNewUserComponent c = (CalleLorNewUserComponent) cp;
        c.backgroundImage = ImageComponent.obtain();
        c.avatarImage = ImageComponent.obtain();
        c.titleText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object cp) {
        super.onDetached(cp);
        CalleLorNewUserComponent c = (CalleLorNewUserComponent) cp;
        ImageComponent.recycle(c.backgroundImage);
        ImageComponent.recycle(c.avatarImage);
        MarqueeTextDrawable.reinitialize(c.titleText);
    }
}
