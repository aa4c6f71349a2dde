/*
 * Supplies the twelve drawing parts of a TextPicEpisodeItemComponent when a host attaches and
 * returns them when it detaches, each time after the LottieComponentState superclass hook has run.
 * Seven image parts go back through ImageComponent.release, four text parts through
 * MarqueeTextDrawable.reinitialize, and the animation view through AnimatedDrawableView.release.
 */
package com.tencent.qqlivetv.detail.view;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

public class TextPicEpisodeItemBinder extends LottieComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        TextPicEpisodeItemComponent tv = (TextPicEpisodeItemComponent) host;
        tv.cardBg = ImageComponent.obtain();
        tv.coverImage = ImageComponent.obtain();
        tv.topText = MarqueeTextDrawable.obtain();
        tv.badgeIcon = ImageComponent.obtain();
        tv.mainTitle = MarqueeTextDrawable.obtain();
        tv.firstLines = MarqueeTextDrawable.obtain();
        tv.overflowText = MarqueeTextDrawable.obtain();
        tv.focusOverlay = ImageComponent.obtain();
        tv.focusIcon = ImageComponent.obtain();
        tv.progressIcon = ImageComponent.obtain();
        tv.cornerTag = ImageComponent.obtain();
        // The animation view is obtained last and released last. A new part must be added to both
        // methods, using the return call that belongs to its own type.
        tv.lottieView = AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        TextPicEpisodeItemComponent tv = (TextPicEpisodeItemComponent) host;
        ImageComponent.release(tv.cardBg);
        ImageComponent.release(tv.coverImage);
        MarqueeTextDrawable.reinitialize(tv.topText);
        ImageComponent.release(tv.badgeIcon);
        MarqueeTextDrawable.reinitialize(tv.mainTitle);
        MarqueeTextDrawable.reinitialize(tv.firstLines);
        MarqueeTextDrawable.reinitialize(tv.overflowText);
        ImageComponent.release(tv.focusOverlay);
        ImageComponent.release(tv.focusIcon);
        ImageComponent.release(tv.progressIcon);
        ImageComponent.release(tv.cornerTag);
        AnimatedDrawableView.release(tv.lottieView);
    }
}
