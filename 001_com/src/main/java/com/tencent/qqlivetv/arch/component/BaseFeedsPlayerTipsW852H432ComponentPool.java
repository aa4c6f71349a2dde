/*
 * Fills the six drawing elements of a BaseFeedsPlayerTipsW852H432Component on attach and hands
 * them back on detach. Image elements and the tag canvas are obtained, then later released. The
 * two marquee texts are obtained, then later passed to MarqueeTextDrawable.reinitialize. The
 * superclass hook runs before the fields are touched in both directions.
 */
package com.tencent.qqlivetv.arch.component;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lordato.LordaTo;
import app.score.ScoreTextCanvas;

/**
 * Pool Object Node for {@link BaseFeedsPlayerTipsW852H432Component}
 */
public class BaseFeedsPlayerTipsW852H432ComponentPool extends LordaTo {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        // The cast throws ClassCastException if this node is attached to any other component type.
        BaseFeedsPlayerTipsW852H432Component type = (BaseFeedsPlayerTipsW852H432Component) component;

        type.posterView = ImageComponent.obtain();
        type.titleView = MarqueeTextDrawable.obtain();
        type.tagsView = ScoreTextCanvas.obtain();
        type.iconView = ImageComponent.obtain();
        type.secondIconView = ImageComponent.obtain();
        type.subtitleView = MarqueeTextDrawable.obtain();

    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        BaseFeedsPlayerTipsW852H432Component type = (BaseFeedsPlayerTipsW852H432Component) component;

        ImageComponent.release(type.posterView);
        MarqueeTextDrawable.reinitialize(type.titleView);
        ScoreTextCanvas.release(type.tagsView);
        ImageComponent.release(type.iconView);
        ImageComponent.release(type.secondIconView);
        MarqueeTextDrawable.reinitialize(type.subtitleView);

    }
}
