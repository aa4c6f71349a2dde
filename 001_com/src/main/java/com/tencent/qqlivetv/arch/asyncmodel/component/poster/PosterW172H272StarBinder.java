/*
 * Fills a PosterW172H272StarComponent with three ImageComponent layers (poster, card background,
 * star badge) and two MarqueeTextDrawable texts after the LordaTo step. onDetached hands each part
 * back after that same step.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PosterW172H272StarBinder extends LordaTo {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PosterW172H272StarComponent target = (PosterW172H272StarComponent) component;
        target.posterImage = ImageComponent.create();
        target.cardBackground = ImageComponent.create();
        target.subtitleText = MarqueeTextDrawable.obtain();
        target.titleText = MarqueeTextDrawable.obtain();
        target.starBadge = ImageComponent.create();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PosterW172H272StarComponent target = (PosterW172H272StarComponent) component;
        // The order matches onAttached, and the class of each field decides its call: images go
        // back through ImageComponent.release and texts through MarqueeTextDrawable.reinitialize.
        ImageComponent.release(target.posterImage);
        ImageComponent.release(target.cardBackground);
        MarqueeTextDrawable.reinitialize(target.subtitleText);
        MarqueeTextDrawable.reinitialize(target.titleText);
        ImageComponent.release(target.starBadge);
    }
}
