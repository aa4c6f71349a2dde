package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Binder for TitleUpBgComponent: a title text plus background and icon images.
 */
public class TitleUpBgComponentBinder extends LordaTo {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        TitleUpBgComponent titleUpBgComponent = (TitleUpBgComponent) obj;
        titleUpBgComponent.titleText = MarqueeTextDrawable.obtain();
        titleUpBgComponent.bgView = ImageComponent.obtain();
        titleUpBgComponent.iconView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        // Returns the three parts obtained on attach.
        TitleUpBgComponent titleUpBgComponent = (TitleUpBgComponent) obj;
        MarqueeTextDrawable.reinitialize(titleUpBgComponent.titleText);
        ImageComponent.release(titleUpBgComponent.bgView);
        ImageComponent.release(titleUpBgComponent.iconView);
    }
}
