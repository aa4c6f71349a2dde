package com.tencent.qqlivetv.arch.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * Adds a background image and a subtitle text on top of the parts TitleComponentBinder sets
 * up.
 */
public class TitleBgSearchSeriesComponentBinder extends TitleComponentBinder {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        TitleBgSearchSeriesComponent titleBgSearchSeriesComponent = (TitleBgSearchSeriesComponent) obj;
        titleBgSearchSeriesComponent.background = ImageComponent.obtain();
        titleBgSearchSeriesComponent.subTitle = MarqueeTextDrawable.obtain();
    }

    /**
     * Returns both added parts after the title binder has freed its own.
     */
    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        TitleBgSearchSeriesComponent titleBgSearchSeriesComponent = (TitleBgSearchSeriesComponent) obj;
        ImageComponent.release(titleBgSearchSeriesComponent.background);
        MarqueeTextDrawable.reinitialize(titleBgSearchSeriesComponent.subTitle);
    }
}
