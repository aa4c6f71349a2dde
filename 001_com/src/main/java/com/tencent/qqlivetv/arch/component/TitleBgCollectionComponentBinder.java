package com.tencent.qqlivetv.arch.component;

import app.ui.text.ImageComponent;

/**
 * Adds a gradient background on top of the parts TitleComponentBinder sets up.
 */
public class TitleBgCollectionComponentBinder extends TitleComponentBinder {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        ((TitleBgCollectionComponent) obj).gradientBackground = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        ImageComponent.release(((TitleBgCollectionComponent) obj).gradientBackground);
    }
}
