/*
 * Manages the child parts of a HalfScreenCoverDetailIntroComponent. On attach it fills the text,
 * top background and scroll indicator fields from obtain(). On detach it hands them back through
 * reinitialize and recycle, so detach should only follow an attach of the same object.
 */
package com.tencent.qqlivetv.detail.solrania;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

/**
 * 为 HalfScreenCoverDetailIntroComponent 分配和回收子组件
 */
public class HalfScreenCoverDetailIntroStateSaver extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        // Any other object type fails here with a ClassCastException.
        HalfScreenCoverDetailIntroComponent component = (HalfScreenCoverDetailIntroComponent) object;
        component.textComponent = MarqueeTextDrawable.obtain();
        component.topBackground = ImageComponent.obtain();
        component.scrollIndicator = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        HalfScreenCoverDetailIntroComponent component = (HalfScreenCoverDetailIntroComponent) object;
        MarqueeTextDrawable.reinitialize(component.textComponent);
        ImageComponent.recycle(component.topBackground);
        ImageComponent.recycle(component.scrollIndicator);
    }
}
