package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HomeMenuItemComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        HomeMenuItemComponent v = ((HomeMenuItemComponent) obj);
        v.iconBackground = ImageComponent.obtain();
        v.titleText = MarqueeTextDrawable.obtain();
        v.frontImage = ImageComponent.obtain();
        v.shadowImage = ImageComponent.obtain();
        v.highlightImage = ImageComponent.obtain();
        v.arrowImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        HomeMenuItemComponent v = ((HomeMenuItemComponent) obj);
        ImageComponent.recycle(v.iconBackground);
        MarqueeTextDrawable.reinitialize(v.titleText);
        ImageComponent.recycle(v.frontImage);
        ImageComponent.recycle(v.shadowImage);
        ImageComponent.recycle(v.highlightImage);
        ImageComponent.recycle(v.arrowImage);
    }
}
