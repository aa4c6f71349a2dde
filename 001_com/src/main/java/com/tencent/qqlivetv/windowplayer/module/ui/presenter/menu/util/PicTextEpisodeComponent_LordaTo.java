/*
 * Supplies and releases the drawing elements of a PicTextEpisodeComponent. onAttached casts the
 * object and fills each of its ten element fields from the ImageElement and TextElement pools.
 * onDetached hands the same fields back to those pools. The class writes the component's
 * package-private fields directly, which is possible only from the same package. An object that is
 * not a PicTextEpisodeComponent makes the cast throw ClassCastException.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import app.lordato.LordaTo;
import com.lanvenex.video.hive.element.ImageElement;
import com.lanvenex.video.hive.element.TextElement;

public class PicTextEpisodeComponent_LordaTo extends LordaTo {
    public PicTextEpisodeComponent_LordaTo(Class<?> clazz) {
        super(clazz);
    }

    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        // The cast must come after super.onAttached and fails for any other component type.
        PicTextEpisodeComponent component = (PicTextEpisodeComponent) obj;
        component.posterImage = ImageElement.obtain();
        component.pictureImage = ImageElement.obtain();
        component.menuBarBg = ImageElement.obtain();
        component.titleText = TextElement.obtain();
        component.labelBackground = ImageElement.obtain();
        component.descText = TextElement.obtain();
        component.maskBg = ImageElement.obtain();
        component.playIcon = ImageElement.obtain();
        component.focusShadow = ImageElement.obtain();
        component.cornerImage = ImageElement.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        super.onDetached(obj);
        PicTextEpisodeComponent component = (PicTextEpisodeComponent) obj;
        // Every element obtained in onAttached goes back to its pool; adding a field means adding
        // it in both methods.
        ImageElement.recycle(component.posterImage);
        ImageElement.recycle(component.pictureImage);
        ImageElement.recycle(component.menuBarBg);
        TextElement.recycle(component.titleText);
        ImageElement.recycle(component.labelBackground);
        TextElement.recycle(component.descText);
        ImageElement.recycle(component.maskBg);
        ImageElement.recycle(component.playIcon);
        ImageElement.recycle(component.focusShadow);
        ImageElement.recycle(component.cornerImage);
    }

}
