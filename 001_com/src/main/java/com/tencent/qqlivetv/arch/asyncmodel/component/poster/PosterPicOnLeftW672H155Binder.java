/*
 * Adds a second title text and a cover image on top of PosterPicOnLeftBinder and
 * PosterPicOnLeftW768H180V2Binder. Because super is called first, the base parts are created
 * before these and are also torn down first.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PosterPicOnLeftW672H155Binder extends PosterPicOnLeftW768H180V2Binder {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        // The same object is cast here and in both parent binders, so it must pass every one of
        // those casts or a ClassCastException is thrown.
        PosterPicOnLeftW672H155Component target = (PosterPicOnLeftW672H155Component) component;
        target.titleText2 = MarqueeTextDrawable.obtain();
        target.coverImage = ImageComponent.create();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PosterPicOnLeftW672H155Component target = (PosterPicOnLeftW672H155Component) component;
        MarqueeTextDrawable.reinitialize(target.titleText2);
        ImageComponent.release(target.coverImage);
    }
}
