/*
 * Gives a StatusBarW260H128EntranceComponent eight elements on attach, four images and four
 * marquee texts, and returns all eight on detach, images through recycle and texts through
 * reinitialize.
 */
package com.tencent.qqlivetv.statusbar.view;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;

public class StatusBarW260H128EntranceInitializer extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        StatusBarW260H128EntranceComponent p = (StatusBarW260H128EntranceComponent)host;
        p.backgroundView = ImageComponent.obtain();
        p.shadowView = ImageComponent.obtain();
        // Here the title, subtitle and their second variants are all MarqueeTextDrawable, whereas
        // the vip entrance takes its title views from NetworkImageNode.
        p.titleView = MarqueeTextDrawable.obtain();
        p.subtitleView = MarqueeTextDrawable.obtain();
        p.secondTitleView = MarqueeTextDrawable.obtain();
        p.secondSubtitleView = MarqueeTextDrawable.obtain();
        p.posterView = ImageComponent.obtain();
        p.focusPosterView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        StatusBarW260H128EntranceComponent p = (StatusBarW260H128EntranceComponent)host;
        ImageComponent.recycle(p.backgroundView);
        ImageComponent.recycle(p.shadowView);
        MarqueeTextDrawable.reinitialize(p.titleView);
        MarqueeTextDrawable.reinitialize(p.subtitleView);
        MarqueeTextDrawable.reinitialize(p.secondTitleView);
        MarqueeTextDrawable.reinitialize(p.secondSubtitleView);
        // Poster and focus poster go back last, matching their position at the end of onAttached.
        ImageComponent.recycle(p.posterView);
        ImageComponent.recycle(p.focusPosterView);
    }
}
