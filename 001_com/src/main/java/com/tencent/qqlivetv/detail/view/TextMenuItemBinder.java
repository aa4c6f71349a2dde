/*
 * Gives a TextMenuItemComponent its icon, text and badge on attach and returns them field by field
 * on detach. The two images go back through ImageComponent.release and the text through
 * MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.detail.view;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TextMenuItemBinder extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        TextMenuItemComponent tv = (TextMenuItemComponent) host;
        tv.icon = ImageComponent.obtain();
        tv.text = MarqueeTextDrawable.obtain();
        tv.badge = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TextMenuItemComponent tv = (TextMenuItemComponent) host;
        ImageComponent.release(tv.icon);
        MarqueeTextDrawable.reinitialize(tv.text);
        ImageComponent.release(tv.badge);
    }
}
