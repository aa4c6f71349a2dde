/*
 * On attach, runs the parent first and then gives the host its own two parts. On detach, lets the
 * parent return its parts before releasing the background and reinitializing the subtitle.
 */
package com.tencent.qqlivetv.arch.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Adds a background image and a subtitle text on top of the parts TitleComponentBinder sets
 * up.
 */
public class TitleBgSearchSeriesComponentBinder extends TitleComponentBinder {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The host must pass this cast as well as the parent's cast to TitleComponent.
        TitleBgSearchSeriesComponent titleBgSearchSeriesComponent = (TitleBgSearchSeriesComponent) host;
        titleBgSearchSeriesComponent.background = ImageComponent.obtain();
        titleBgSearchSeriesComponent.subTitle = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TitleBgSearchSeriesComponent titleBgSearchSeriesComponent = (TitleBgSearchSeriesComponent) host;
        ImageComponent.release(titleBgSearchSeriesComponent.background);
        MarqueeTextDrawable.reinitialize(titleBgSearchSeriesComponent.subTitle);
    }
}
