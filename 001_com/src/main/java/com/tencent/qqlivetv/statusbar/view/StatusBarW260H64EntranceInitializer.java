/*
 * Fills the six package-private fields that StatusBarW260H64EntranceComponent reads in onInitView
 * and onUpdateLayout, assigning each an element from obtain on attach; on detach the images go to
 * recycle and the texts to reinitialize.
 */
package com.tencent.qqlivetv.statusbar.view;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

public class StatusBarW260H64EntranceInitializer extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The fields are package-private, so this class must stay in the component's package to
        // assign them.
        StatusBarW260H64EntranceComponent p = (StatusBarW260H64EntranceComponent)host;
        p.background = ImageComponent.obtain();
        p.focusImage = ImageComponent.obtain();
        p.primaryText = MarqueeTextDrawable.obtain();
        p.secondaryText = MarqueeTextDrawable.obtain();
        p.primaryImage = ImageComponent.obtain();
        p.secondaryImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        StatusBarW260H64EntranceComponent p = (StatusBarW260H64EntranceComponent)host;
        ImageComponent.recycle(p.background);
        ImageComponent.recycle(p.focusImage);
        MarqueeTextDrawable.reinitialize(p.primaryText);
        MarqueeTextDrawable.reinitialize(p.secondaryText);
        ImageComponent.recycle(p.primaryImage);
        ImageComponent.recycle(p.secondaryImage);
    }
}
