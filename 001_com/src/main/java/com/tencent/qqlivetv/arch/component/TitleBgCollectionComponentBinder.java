/*
 * Adds a gradient background image to what TitleComponentBinder sets up; it is obtained after the
 * parent's parts on attach and released after the parent's on detach.
 */
package com.tencent.qqlivetv.arch.component;

import app.ui.text.ImageComponent;

public class TitleBgCollectionComponentBinder extends TitleComponentBinder {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        ((TitleBgCollectionComponent) host).gradientBackground = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        ImageComponent.release(((TitleBgCollectionComponent) host).gradientBackground);
    }
}
