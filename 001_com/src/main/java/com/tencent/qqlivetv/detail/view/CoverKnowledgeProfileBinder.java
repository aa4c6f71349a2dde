/*
 * Lends a CoverKnowledgeProfileComponent its drawing elements for as long as it is attached.
 * onAttached fills four image fields and nine marquee text fields from the obtain factories, and
 * onDetached hands the same thirteen objects back: images go through ImageComponent.recycle and
 * texts through MarqueeTextDrawable.reinitialize. The two methods form a pair, so a field added to
 * one list needs a matching line in the other.
 */
package com.tencent.qqlivetv.detail.view;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CoverKnowledgeProfileBinder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        // The base class attaches first, and then every field gets a fresh element; the cast
        // throws ClassCastException for any other component type.
        super.onAttached(component);
        CoverKnowledgeProfileComponent comp = (CoverKnowledgeProfileComponent) component;
        comp.backgroundImage=ImageComponent.obtain();
        comp.backgroundShadow=ImageComponent.obtain();
        comp.icon=ImageComponent.obtain();
        comp.accentBar=ImageComponent.obtain();
        comp.titleView=MarqueeTextDrawable.obtain();
        comp.descriptionView=MarqueeTextDrawable.obtain();
        comp.rightTitleView=MarqueeTextDrawable.obtain();
        comp.rightDescriptionView=MarqueeTextDrawable.obtain();
        comp.rightTagView=MarqueeTextDrawable.obtain();
        comp.subtitleView=MarqueeTextDrawable.obtain();
        comp.subtitleDetailView=MarqueeTextDrawable.obtain();
        comp.rightSubtitleView=MarqueeTextDrawable.obtain();
        comp.rightSubtitleDetailView=MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        // The base detach runs before the release calls. The component's fields are not cleared
        // here, so they keep referring to the released objects until the next attach replaces
        // them.
        super.onDetached(component);
        CoverKnowledgeProfileComponent comp = (CoverKnowledgeProfileComponent) component;
        ImageComponent.recycle(comp.backgroundImage);
        ImageComponent.recycle(comp.backgroundShadow);
        ImageComponent.recycle(comp.icon);
        ImageComponent.recycle(comp.accentBar);
        MarqueeTextDrawable.reinitialize(comp.titleView);
        MarqueeTextDrawable.reinitialize(comp.descriptionView);
        MarqueeTextDrawable.reinitialize(comp.rightTitleView);
        MarqueeTextDrawable.reinitialize(comp.rightDescriptionView);
        MarqueeTextDrawable.reinitialize(comp.rightTagView);
        MarqueeTextDrawable.reinitialize(comp.subtitleView);
        MarqueeTextDrawable.reinitialize(comp.subtitleDetailView);
        MarqueeTextDrawable.reinitialize(comp.rightSubtitleView);
        MarqueeTextDrawable.reinitialize(comp.rightSubtitleDetailView);
    }
}
