/*
 * Gives an SVIPNotLoginPanelUserInfoComponent four drawables: bg, avatar and banner from
 * ImageComponent and nickname from MarqueeTextDrawable. It returns them on detach.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class SVIPNotLoginPanelUserInfoBinder extends LordaTo {
    @Override
    public void onAttached(Object state) {
        super.onAttached(state);
        SVIPNotLoginPanelUserInfoComponent component = (SVIPNotLoginPanelUserInfoComponent) state;
        component.bg = ImageComponent.obtain();
        component.avatar = ImageComponent.obtain();
        // Unlike SVIPLoginPanelUserInfoBinder, no desc or tag fields are set here, so the detach
        // list has only these four calls.
        component.nickname = MarqueeTextDrawable.obtain();
        component.banner = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object state) {
        super.onDetached(state);
        SVIPNotLoginPanelUserInfoComponent component = (SVIPNotLoginPanelUserInfoComponent) state;
        ImageComponent.release(component.bg);
        ImageComponent.release(component.avatar);
        MarqueeTextDrawable.reinitialize(component.nickname);
        ImageComponent.release(component.banner);
    }
}
