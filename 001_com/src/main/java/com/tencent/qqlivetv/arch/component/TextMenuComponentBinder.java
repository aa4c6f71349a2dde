/*
 * Gives a TextMenuComponent a background image, a state image and a marquee text on attach, and
 * returns the three on detach.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TextMenuComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        TextMenuComponent textMenuComponent = (TextMenuComponent) host;
        textMenuComponent.backgroundImage = ImageComponent.obtain();
        textMenuComponent.stateImage = ImageComponent.obtain();
        textMenuComponent.textView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // The parent's detach runs first; then both images are released and the text is
        // reinitialized, mirroring onAttached.
        super.onDetached(host);
        TextMenuComponent textMenuComponent = (TextMenuComponent) host;
        ImageComponent.release(textMenuComponent.backgroundImage);
        ImageComponent.release(textMenuComponent.stateImage);
        MarqueeTextDrawable.reinitialize(textMenuComponent.textView);
    }
}
