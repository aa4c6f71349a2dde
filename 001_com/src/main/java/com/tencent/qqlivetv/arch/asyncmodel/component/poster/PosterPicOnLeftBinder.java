/*
 * Gives a PosterPicOnLeftComponent two ImageComponent layers and two MarqueeTextDrawable texts on
 * attach and returns them on detach. PosterPicOnLeftW768H180V2Binder extends this binder, and
 * PosterPicOnLeftW672H155Binder extends that one, so components bound by either subclass get these
 * four parts first.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.PosterComponentState;

public class PosterPicOnLeftBinder extends PosterComponentState {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PosterPicOnLeftComponent target = (PosterPicOnLeftComponent) component;
        target.mainImage2 = ImageComponent.create();
        target.shadowImage = ImageComponent.create();
        target.titleText = MarqueeTextDrawable.obtain();
        target.descriptionText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PosterPicOnLeftComponent target = (PosterPicOnLeftComponent) component;
        ImageComponent.release(target.mainImage2);
        ImageComponent.release(target.shadowImage);
        MarqueeTextDrawable.reinitialize(target.titleText);
        MarqueeTextDrawable.reinitialize(target.descriptionText);
    }
}
