/*
 * Adds four pooled fields, one ImageComponent poster and three MarqueeTextDrawable texts, to
 * whatever TitleBgSearchSeriesComponentBinder sets up. Its attach fills them after the parent's
 * attach, and its detach returns them in the same order after the parent's detach.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.component.TitleBgSearchSeriesComponentBinder;

/**
 * Extends TitleBgSearchSeriesComponentBinder, so host passes through that binder's attach first and
 * must also suit its cast.
 */
public class ProfileIntroBinder extends TitleBgSearchSeriesComponentBinder {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        ProfileIntroComponent profileIntroComponent = (ProfileIntroComponent) host;
        profileIntroComponent.posterImage = ImageComponent.obtain();
        profileIntroComponent.titleText3 = MarqueeTextDrawable.obtain();
        profileIntroComponent.subtitleText = MarqueeTextDrawable.obtain();
        profileIntroComponent.tagText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        ProfileIntroComponent profileIntroComponent = (ProfileIntroComponent) host;
        ImageComponent.release(profileIntroComponent.posterImage);
        // titleText3 is reinitialized like the other two texts, and each of the three needs its
        // own line.
        MarqueeTextDrawable.reinitialize(profileIntroComponent.titleText3);
        MarqueeTextDrawable.reinitialize(profileIntroComponent.subtitleText);
        MarqueeTextDrawable.reinitialize(profileIntroComponent.tagText);
    }
}
