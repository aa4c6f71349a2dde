/*
 * Supplies the child elements of a NewPicTextEpisodeComponent host: when attached, it fills ten of
 * its element fields from their pools, and when detached, it hands the same ten back.
 * backgroundCanvas is not covered here because the component obtains it in its own onCreate. The
 * host's onCreate and layout dereference these fields, so attachment has to come first.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.lordato.LordaTo;

public class NewPicTextEpisodeComponent_LordaTo extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        NewPicTextEpisodeComponent comp = (NewPicTextEpisodeComponent) host;

        // Each field is assigned a pooled instance; text elements and images come from separate
        // pools.
        comp.posterImage=ImageComponent.obtain();
        comp.cornerImage=ImageComponent.obtain();
        comp.titleText=MarqueeTextDrawable.obtain();
        comp.subtitleText=MarqueeTextDrawable.obtain();
        comp.subtitleLine2Text=MarqueeTextDrawable.obtain();
        comp.bottomGradientImage=ImageComponent.obtain();
        comp.bottomText=MarqueeTextDrawable.obtain();
        comp.backgroundImage=ImageComponent.obtain();
        comp.focusDrawableView=AnimatedDrawableView.obtain();
        comp.animView=AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        NewPicTextEpisodeComponent comp = (NewPicTextEpisodeComponent) host;

        // Every element obtained in onAttached is returned here with the matching pool call:
        // recycle, reinitialize or release.
        ImageComponent.recycle(comp.posterImage);
        ImageComponent.recycle(comp.cornerImage);
        MarqueeTextDrawable.reinitialize(comp.titleText);
        MarqueeTextDrawable.reinitialize(comp.subtitleText);
        MarqueeTextDrawable.reinitialize(comp.subtitleLine2Text);
        ImageComponent.recycle(comp.bottomGradientImage);
        MarqueeTextDrawable.reinitialize(comp.bottomText);
        ImageComponent.recycle(comp.backgroundImage);
        AnimatedDrawableView.release(comp.focusDrawableView);
        AnimatedDrawableView.release(comp.animView);
    }
}
