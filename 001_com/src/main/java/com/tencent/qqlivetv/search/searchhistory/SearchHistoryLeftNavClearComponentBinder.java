/*
 * Gives the left navigation clear component its four elements on attach: the normal and focused
 * backgrounds, the icon and the title. On detach, the three images go through
 * ImageComponent.recycle and the title through MarqueeTextDrawable.reinitialize. The component's
 * onCreate adds and draws into these fields, so attachment must come before it.
 */
package com.tencent.qqlivetv.search.searchhistory;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class SearchHistoryLeftNavClearComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object cp) {
        super.onAttached(cp);
        SearchHistoryLeftNavClearComponent component = (SearchHistoryLeftNavClearComponent) cp;
        component.backgroundView = ImageComponent.obtain();
        component.focusBackgroundView = ImageComponent.obtain();
        component.iconView = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain(); 
    }

    @Override
    public void onDetached(Object cp) {
        super.onDetached(cp);
        SearchHistoryLeftNavClearComponent component = (SearchHistoryLeftNavClearComponent) cp;
        ImageComponent.recycle(component.backgroundView);
        ImageComponent.recycle(component.focusBackgroundView);
        ImageComponent.recycle(component.iconView);
        MarqueeTextDrawable.reinitialize(component.titleText);
    }
}
