/*
 * Equips a CPCoverKnowledgeProfileComponent with four image elements and nine marquee text
 * drawables on attach, and gives them back on detach. onAttached runs the parent hook, casts the
 * data argument, then assigns each field from its type's obtain(). onDetached runs the parent hook
 * and passes each field back in the same order. A field added to one method needs its counterpart
 * in the other.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPCoverKnowledgeProfileComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        // The cast throws ClassCastException if the binder receives anything other than this
        // component type.
        CPCoverKnowledgeProfileComponent component = (CPCoverKnowledgeProfileComponent)data;
        component.backgroundImage = ImageComponent.obtain();
        component.shadowImage = ImageComponent.obtain();
        component.cornerImage = ImageComponent.obtain();
        component.iconImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.contentText = MarqueeTextDrawable.obtain();
        component.infoText = MarqueeTextDrawable.obtain();
        component.descText = MarqueeTextDrawable.obtain();
        component.tagText = MarqueeTextDrawable.obtain();
        component.row2Text = MarqueeTextDrawable.obtain();
        component.row3Text = MarqueeTextDrawable.obtain();
        component.extraText1 = MarqueeTextDrawable.obtain();
        component.extraText2 = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPCoverKnowledgeProfileComponent component = (CPCoverKnowledgeProfileComponent)data;
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.shadowImage);
        ImageComponent.release(component.cornerImage);
        ImageComponent.release(component.iconImage);
        // Text drawables are handed to reinitialize rather than release, the pairing every marquee
        // field in these binders uses.
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.contentText);
        MarqueeTextDrawable.reinitialize(component.infoText);
        MarqueeTextDrawable.reinitialize(component.descText);
        MarqueeTextDrawable.reinitialize(component.tagText);
        MarqueeTextDrawable.reinitialize(component.row2Text);
        MarqueeTextDrawable.reinitialize(component.row3Text);
        MarqueeTextDrawable.reinitialize(component.extraText1);
        MarqueeTextDrawable.reinitialize(component.extraText2);
    }
}
