/*
 * Attaches seven drawables to an SVIPLoginPanelUserInfoComponent: bg, avatar, firstTag, secondTag
 * and banner from ImageComponent, and nickname and desc from MarqueeTextDrawable. onDetached
 * returns each one in the same order it was obtained.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class SVIPLoginPanelUserInfoBinder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        SVIPLoginPanelUserInfoComponent component = (SVIPLoginPanelUserInfoComponent) state;
        component.bg = ImageComponent.obtain();
        component.avatar = ImageComponent.obtain();
        component.nickname = MarqueeTextDrawable.obtain();
        component.desc = MarqueeTextDrawable.obtain();
        // The two tag images are separate fields and need separate release calls.
        component.firstTag = ImageComponent.obtain();
        component.secondTag = ImageComponent.obtain();
        component.banner = ImageComponent.obtain();
    }

    /**
     * Calls the base detach before returning the fields, matching onAttached, which also calls the
     * base first.
     */
    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        SVIPLoginPanelUserInfoComponent component = (SVIPLoginPanelUserInfoComponent) state;
        ImageComponent.release(component.bg);
        ImageComponent.release(component.avatar);
        MarqueeTextDrawable.reinitialize(component.nickname);
        MarqueeTextDrawable.reinitialize(component.desc);
        ImageComponent.release(component.firstTag);
        ImageComponent.release(component.secondTag);
        ImageComponent.release(component.banner);
    }
}
