package com.tencent.qqlivetv.arch.yjview;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

/**
 * Binder for FirstMenuItemComponent. It extends LottieComponentState, so the base attach and
 * detach run around the field setup.
 */
public class FirstMenuItemBinder extends LottieComponentState {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        FirstMenuItemComponent js = (FirstMenuItemComponent) o;

        // Four image states and one text drawable are obtained fresh on each attach.
        js.backgroundImage = ImageComponent.obtain();
        js.selectedImage = ImageComponent.obtain();
        js.normalImage = ImageComponent.obtain();
        js.indicatorImage = ImageComponent.obtain();
        js.textView = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        // Each of the five fields obtained above is returned here exactly once.
        super.onDetached(o);
        FirstMenuItemComponent js = (FirstMenuItemComponent) o;

        ImageComponent.release(js.backgroundImage);
        ImageComponent.release(js.selectedImage);
        ImageComponent.release(js.normalImage);
        ImageComponent.release(js.indicatorImage);
        // Reinitialize pairs with MarqueeTextDrawable.obtain.
        MarqueeTextDrawable.reinitialize(js.textView);
    }
}
