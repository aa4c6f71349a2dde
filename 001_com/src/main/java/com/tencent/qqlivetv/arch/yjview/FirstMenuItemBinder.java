/*
 * Wires a FirstMenuItemComponent's four image slots and one title text slot on attach and hands
 * them back on detach, pairing each obtain() with the same type's release or reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

/**
 * Extends LottieComponentState instead of LordaTo, so the super calls in both hooks run that
 * class's attach and detach logic before the fields are touched.
 */
public class FirstMenuItemBinder extends LottieComponentState {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        FirstMenuItemComponent js = (FirstMenuItemComponent) o;

        js.background = ImageComponent.obtain();
        js.image = ImageComponent.obtain();
        js.focusImage = ImageComponent.obtain();
        js.focusBackground = ImageComponent.obtain();
        js.title = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        FirstMenuItemComponent js = (FirstMenuItemComponent) o;

        ImageComponent.release(js.background);
        ImageComponent.release(js.image);
        ImageComponent.release(js.focusImage);
        ImageComponent.release(js.focusBackground);
        MarqueeTextDrawable.reinitialize(js.title);
    }
}
