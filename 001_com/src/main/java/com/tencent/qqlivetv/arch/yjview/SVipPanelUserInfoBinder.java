/*
 * Supplies an SVipPanelUserInfoComponent with eight drawables: six ImageComponent fields (bg,
 * avatar, levelIcon, levelMark, icon, button) and title and subtitle from MarqueeTextDrawable.
 * onDetached returns them one by one in attach order, images via release and texts via
 * reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class SVipPanelUserInfoBinder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        SVipPanelUserInfoComponent component = (SVipPanelUserInfoComponent) state;
        component.bg = ImageComponent.obtain();
        component.avatar = ImageComponent.obtain();
        // levelIcon and levelMark are distinct objects, each obtained and released separately.
        component.levelIcon = ImageComponent.obtain();
        component.levelMark = ImageComponent.obtain();
        component.title = MarqueeTextDrawable.obtain();
        component.icon = ImageComponent.obtain();
        component.subtitle = MarqueeTextDrawable.obtain();
        component.button = ImageComponent.obtain();
    }

    /**
     * Runs the base detach first, then hands back all eight fields; the fields still hold their
     * references afterwards, until the next attach overwrites them.
     */
    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        SVipPanelUserInfoComponent component = (SVipPanelUserInfoComponent) state;
        ImageComponent.release(component.bg);
        ImageComponent.release(component.avatar);
        ImageComponent.release(component.levelIcon);
        ImageComponent.release(component.levelMark);
        MarqueeTextDrawable.reinitialize(component.title);
        ImageComponent.release(component.icon);
        MarqueeTextDrawable.reinitialize(component.subtitle);
        ImageComponent.release(component.button);
    }
}
