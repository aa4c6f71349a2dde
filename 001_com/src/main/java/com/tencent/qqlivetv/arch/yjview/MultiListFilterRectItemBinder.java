/*
 * Fills a MultiListFilterRectItemComponent's four image slots and one title text slot on attach
 * and returns them on detach in the same order. Each field written in onAttached has one matching
 * call in onDetached, so adding a slot means editing both methods.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class MultiListFilterRectItemBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        MultiListFilterRectItemComponent js = (MultiListFilterRectItemComponent) o;

        js.backgroundImage = ImageComponent.obtain();
        js.focusBackground = ImageComponent.obtain();
        js.titleView = MarqueeTextDrawable.obtain();
        js.leftIcon = ImageComponent.obtain();
        js.rightIcon = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        MultiListFilterRectItemComponent js = (MultiListFilterRectItemComponent) o;

        ImageComponent.release(js.backgroundImage);
        ImageComponent.release(js.focusBackground);
        MarqueeTextDrawable.reinitialize(js.titleView);
        ImageComponent.release(js.leftIcon);
        ImageComponent.release(js.rightIcon);
    }
}
