package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Has the same fields as the H108 allocator, obtained in the same order.
 */
public class LogoTextViewRectH80Allocator extends LordaTo {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        LogoTextViewRectH80Component component = (LogoTextViewRectH80Component) obj;
        component.primaryText = MarqueeTextDrawable.obtain();
        component.secondaryText = MarqueeTextDrawable.obtain();
        component.backgroundImage = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
    }

    /**
     * Returns the four drawables, texts first and then images.
     */
    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        LogoTextViewRectH80Component component = (LogoTextViewRectH80Component) obj;
        MarqueeTextDrawable.reinitialize(component.primaryText);
        MarqueeTextDrawable.reinitialize(component.secondaryText);
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.logoImage);
    }
}
