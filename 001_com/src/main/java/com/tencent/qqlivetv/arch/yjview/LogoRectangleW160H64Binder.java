/*
 * Gives a LogoRectangleW160H64Component a MarqueeTextDrawable title plus badge and backgroundImage
 * from ImageComponent on attach. It returns all three on detach in the same order.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoRectangleW160H64Binder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        LogoRectangleW160H64Component component = (LogoRectangleW160H64Component) state;
        component.title = MarqueeTextDrawable.obtain();
        component.badge = ImageComponent.obtain();
        component.backgroundImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        LogoRectangleW160H64Component component = (LogoRectangleW160H64Component) state;
        // The text drawable goes through reinitialize rather than release, while the two image
        // fields below use release.
        MarqueeTextDrawable.reinitialize(component.title);
        ImageComponent.release(component.badge);
        ImageComponent.release(component.backgroundImage);
    }
}
