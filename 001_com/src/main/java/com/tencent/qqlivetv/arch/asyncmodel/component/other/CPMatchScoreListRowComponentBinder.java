/*
 * Equips a CPMatchScoreListRowComponent with a logo image, a team-name marquee drawable and a
 * gradient background image on attach. On detach it releases both images and reinitializes the
 * text. Each hook runs the parent first and casts the data argument, which must be this component
 * type.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPMatchScoreListRowComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPMatchScoreListRowComponent component = (CPMatchScoreListRowComponent)data;
        component.logoImage = ImageComponent.obtain();
        component.teamNameText = MarqueeTextDrawable.obtain();
        component.gradientBackground = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPMatchScoreListRowComponent component = (CPMatchScoreListRowComponent)data;
        ImageComponent.release(component.logoImage);
        MarqueeTextDrawable.reinitialize(component.teamNameText);
        ImageComponent.release(component.gradientBackground);
    }
}
