/*
 * Creates the seven drawable parts of a CPNBAHeaderItemComponent on attach and returns them on
 * detach, each time after the LordaTo step. There are four ImageComponent layers (an accent bar
 * and three backgrounds) and three MarqueeTextDrawable texts. onDetached lists them in the same
 * order, with release for images and reinitialize for texts.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPNBAHeaderItemBinder extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        CPNBAHeaderItemComponent target = (CPNBAHeaderItemComponent) component;
        target.accentBarView = ImageComponent.create();
        target.titleView = MarqueeTextDrawable.obtain();
        target.focusTitleView = MarqueeTextDrawable.obtain();
        target.subtitleView = MarqueeTextDrawable.obtain();
        target.backgroundView = ImageComponent.create();
        target.focusBgView = ImageComponent.create();
        target.selectedBgView = ImageComponent.create();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        CPNBAHeaderItemComponent target = (CPNBAHeaderItemComponent) component;
        // This list must match onAttached one for one, or a created part is never passed back.
        ImageComponent.release(target.accentBarView);
        MarqueeTextDrawable.reinitialize(target.titleView);
        MarqueeTextDrawable.reinitialize(target.focusTitleView);
        MarqueeTextDrawable.reinitialize(target.subtitleView);
        ImageComponent.release(target.backgroundView);
        ImageComponent.release(target.focusBgView);
        ImageComponent.release(target.selectedBgView);
    }
}
