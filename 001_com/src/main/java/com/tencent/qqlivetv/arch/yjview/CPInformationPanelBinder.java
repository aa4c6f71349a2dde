/*
 * Supplies a CPInformationPanelComponent with seven image fields and four marquee text fields
 * while it is attached and gives them back on detach. onAttached fills each field from
 * ImageComponent.obtain or MarqueeTextDrawable.obtain after the superclass hook. onDetached passes
 * the same eleven fields, in the same order, to ImageComponent.release or
 * MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPInformationPanelBinder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        // An argument of another type fails this cast with ClassCastException; a null one throws
        // NullPointerException at the first field write, unless the superclass hook throws first.
        CPInformationPanelComponent cPInformationPanelComponent = (CPInformationPanelComponent) object;

        cPInformationPanelComponent.background = ImageComponent.obtain();
        cPInformationPanelComponent.coverImage = ImageComponent.obtain();
        cPInformationPanelComponent.titleIcon = ImageComponent.obtain();
        cPInformationPanelComponent.avatarImage = ImageComponent.obtain();
        cPInformationPanelComponent.titleText = MarqueeTextDrawable.obtain();
        cPInformationPanelComponent.subtitleText = MarqueeTextDrawable.obtain();
        cPInformationPanelComponent.tagText = MarqueeTextDrawable.obtain();
        cPInformationPanelComponent.bottomBar = ImageComponent.obtain();
        cPInformationPanelComponent.logoImage = ImageComponent.obtain();
        cPInformationPanelComponent.posterImage = ImageComponent.obtain();
        cPInformationPanelComponent.extraText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        CPInformationPanelComponent cPInformationPanelComponent = (CPInformationPanelComponent) object;

        // Each call uses the class that produced the field in onAttached, so changing a field's
        // type means changing both calls.
        ImageComponent.release(cPInformationPanelComponent.background);
        ImageComponent.release(cPInformationPanelComponent.coverImage);
        ImageComponent.release(cPInformationPanelComponent.titleIcon);
        ImageComponent.release(cPInformationPanelComponent.avatarImage);
        MarqueeTextDrawable.reinitialize(cPInformationPanelComponent.titleText);
        MarqueeTextDrawable.reinitialize(cPInformationPanelComponent.subtitleText);
        MarqueeTextDrawable.reinitialize(cPInformationPanelComponent.tagText);
        ImageComponent.release(cPInformationPanelComponent.bottomBar);
        ImageComponent.release(cPInformationPanelComponent.logoImage);
        ImageComponent.release(cPInformationPanelComponent.posterImage);
        MarqueeTextDrawable.reinitialize(cPInformationPanelComponent.extraText);
    }
}
