/*
 * Adds an animated icon and a background image to a PlayEntryW606H180ShortDramaComponent after the
 * PosterPicOnLeftW768H180V2Binder parent has attached. It returns both after the parent has
 * detached.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;

public class PlayEntryShortDramaBinder extends PosterPicOnLeftW768H180V2Binder {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PlayEntryW606H180ShortDramaComponent c = (PlayEntryW606H180ShortDramaComponent) component;
        c.animIcon = AnimatedDrawableView.obtain();
        c.background = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PlayEntryW606H180ShortDramaComponent c = (PlayEntryW606H180ShortDramaComponent) component;
        // Each part goes back through the release method of the class it was obtained from.
        AnimatedDrawableView.release(c.animIcon);
        ImageComponent.release(c.background);
    }
}
