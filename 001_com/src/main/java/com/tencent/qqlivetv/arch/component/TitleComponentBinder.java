/*
 * Base title binder: on attach it gives a TitleComponent a marquee title text, icon and badge
 * images and a ScoreTextCanvas tag part, and on detach it returns each through its own class. The
 * TitleBgCollection, TitleBgMultiTabsIndex and TitleBgSearchSeries binders extend it and call
 * these methods first.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.score.ScoreTextCanvas;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TitleComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        TitleComponent titleComponent = (TitleComponent) host;
        titleComponent.titleText = MarqueeTextDrawable.obtain();
        titleComponent.iconView = ImageComponent.obtain();
        titleComponent.badgeView = ImageComponent.obtain();
        titleComponent.tagView = ScoreTextCanvas.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TitleComponent titleComponent = (TitleComponent) host;
        MarqueeTextDrawable.reinitialize(titleComponent.titleText);
        ImageComponent.release(titleComponent.iconView);
        ImageComponent.release(titleComponent.badgeView);
        // tagView goes back through ScoreTextCanvas.recycleStatic, matching its
        // ScoreTextCanvas.obtain.
        ScoreTextCanvas.recycleStatic(titleComponent.tagView);
    }
}
