/*
 * Fills a CPRankHPicComponent with two color drawable views, four image elements, three marquee
 * text drawables and one animated drawable view on attach, and returns all ten on detach after the
 * parent hook runs. Each field is handed back through the same type whose obtain() created it.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPRankHPicComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPRankHPicComponent component = (CPRankHPicComponent)data;
        component.bgView = ColorDrawableView.obtain();
        // coverBgImage is a ColorDrawableView despite its name, so it returns through
        // ColorDrawableView.release.
        component.coverBgImage = ColorDrawableView.obtain();
        component.rankImage = ImageComponent.obtain();
        component.coverImage = ImageComponent.obtain();
        component.frameImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.descriptionText = MarqueeTextDrawable.obtain();
        // clipContainer is an AnimatedDrawableView and goes back through
        // AnimatedDrawableView.release, not the image or color release.
        component.clipContainer = AnimatedDrawableView.obtain();
        component.badgeImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPRankHPicComponent component = (CPRankHPicComponent)data;
        ColorDrawableView.release(component.bgView);
        ColorDrawableView.release(component.coverBgImage);
        ImageComponent.release(component.rankImage);
        ImageComponent.release(component.coverImage);
        ImageComponent.release(component.frameImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        MarqueeTextDrawable.reinitialize(component.descriptionText);
        AnimatedDrawableView.release(component.clipContainer);
        ImageComponent.release(component.badgeImage);
    }
}
