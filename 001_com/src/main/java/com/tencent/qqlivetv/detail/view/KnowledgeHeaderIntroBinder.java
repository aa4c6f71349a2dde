/*
 * Supplies a KnowledgeHeaderIntroWithReportersComponent with its elements while it is attached:
 * four images (background, glow, divider, reporter avatar) and eight marquee text labels.
 * onAttached takes each element from its obtain factory, and onDetached returns the same twelve
 * objects through recycle or reinitialize. Keep the two lists in step when adding or removing a
 * field.
 */
package com.tencent.qqlivetv.detail.view;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class KnowledgeHeaderIntroBinder extends LordaTo {

    @Override
    public void onAttached(Object component) {
        // Runs the base attach first and then fills each field; the cast fails with
        // ClassCastException for any other component class.
        super.onAttached(component);
        KnowledgeHeaderIntroWithReportersComponent comp = (KnowledgeHeaderIntroWithReportersComponent) component;
        comp.backgroundImage=ImageComponent.obtain();
        comp.glowImage=ImageComponent.obtain();
        comp.primaryLabel=MarqueeTextDrawable.obtain();
        comp.secondaryLabel=MarqueeTextDrawable.obtain();
        comp.dividerView=ImageComponent.obtain();
        comp.leadLabel=MarqueeTextDrawable.obtain();
        comp.trailingLabel=MarqueeTextDrawable.obtain();
        comp.reporterNameLabel=MarqueeTextDrawable.obtain();
        comp.reporterRoleLabel=MarqueeTextDrawable.obtain();
        comp.sourceLabel=MarqueeTextDrawable.obtain();
        comp.reporterAvatar=ImageComponent.obtain();
        comp.reporterNamesLabel=MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object component) {
        // Images go back through ImageComponent.recycle and labels through
        // MarqueeTextDrawable.reinitialize, each according to the type that obtained it.
        super.onDetached(component);
        KnowledgeHeaderIntroWithReportersComponent comp = (KnowledgeHeaderIntroWithReportersComponent) component;
        ImageComponent.recycle(comp.backgroundImage);
        ImageComponent.recycle(comp.glowImage);
        MarqueeTextDrawable.reinitialize(comp.primaryLabel);
        MarqueeTextDrawable.reinitialize(comp.secondaryLabel);
        ImageComponent.recycle(comp.dividerView);
        MarqueeTextDrawable.reinitialize(comp.leadLabel);
        MarqueeTextDrawable.reinitialize(comp.trailingLabel);
        MarqueeTextDrawable.reinitialize(comp.reporterNameLabel);
        MarqueeTextDrawable.reinitialize(comp.reporterRoleLabel);
        MarqueeTextDrawable.reinitialize(comp.sourceLabel);
        ImageComponent.recycle(comp.reporterAvatar);
        MarqueeTextDrawable.reinitialize(comp.reporterNamesLabel);
    }
}
