/*
 * Attaches seven drawables to a FocusAdPlayerComponent: four images, two marquee texts and one
 * ColorDrawableView, each from its type's obtain(). onDetached returns them in the same order, so
 * every slot obtained here has exactly one matching release or reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class FocusAdPlayerBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        FocusAdPlayerComponent js = (FocusAdPlayerComponent) o;

        js.playerImage = ImageComponent.obtain();
        js.backgroundImage = ImageComponent.obtain();
        js.focusBackground = ImageComponent.obtain();
        js.titleText = MarqueeTextDrawable.obtain();
        js.iconImage = ImageComponent.obtain();
        js.subtitleText = MarqueeTextDrawable.obtain();
        js.shadowBackground = ColorDrawableView.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        FocusAdPlayerComponent js = (FocusAdPlayerComponent) o;

        ImageComponent.release(js.playerImage);
        ImageComponent.release(js.backgroundImage);
        ImageComponent.release(js.focusBackground);
        MarqueeTextDrawable.reinitialize(js.titleText);
        ImageComponent.release(js.iconImage);
        MarqueeTextDrawable.reinitialize(js.subtitleText);
        // The color layer is handed back through ColorDrawableView.release, not
        // ImageComponent.release; each slot must go to the method of the type it was obtained
        // from.
        ColorDrawableView.release(js.shadowBackground);
    }
}
