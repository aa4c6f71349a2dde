/*
 * Extends TitleComponentBinder for a TitleBgMultiTabsIndexComponent. After the parent's title,
 * icon, badge and tag parts, it adds a background image and three marquee texts (separator,
 * subtitle and secondary text). On detach it returns them after the parent returns its own.
 */
package com.tencent.qqlivetv.arch.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TitleBgMultiTabsIndexComponentBinder extends TitleComponentBinder {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        TitleBgMultiTabsIndexComponent titleBgMultiTabsSmallComponent = (TitleBgMultiTabsIndexComponent) host;
        titleBgMultiTabsSmallComponent.background = ImageComponent.obtain();
        // separator is a MarqueeTextDrawable, not an image, so onDetached returns it with
        // reinitialize.
        titleBgMultiTabsSmallComponent.separator = MarqueeTextDrawable.obtain();
        titleBgMultiTabsSmallComponent.subTitle = MarqueeTextDrawable.obtain();
        titleBgMultiTabsSmallComponent.secondaryText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TitleBgMultiTabsIndexComponent titleBgMultiTabsSmallComponent = (TitleBgMultiTabsIndexComponent) host;
        ImageComponent.release(titleBgMultiTabsSmallComponent.background);
        MarqueeTextDrawable.reinitialize(titleBgMultiTabsSmallComponent.separator);
        MarqueeTextDrawable.reinitialize(titleBgMultiTabsSmallComponent.subTitle);
        MarqueeTextDrawable.reinitialize(titleBgMultiTabsSmallComponent.secondaryText);
    }
}
