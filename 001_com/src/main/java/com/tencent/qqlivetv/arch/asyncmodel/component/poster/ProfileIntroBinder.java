package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.component.TitleBgSearchSeriesComponentBinder;

/**
 * Extends TitleBgSearchSeriesComponentBinder, so obj passes through that binder's attach first and
 * must also suit its cast.
 */
public class ProfileIntroBinder extends TitleBgSearchSeriesComponentBinder {
    @Override
    public void onAttached(Object obj) {
        super.onAttached(obj);
        ProfileIntroComponent profileIntroComponent = (ProfileIntroComponent) obj;
        // Profile image plus name, role and intro texts; each is returned in the same order on
        // detach.
        profileIntroComponent.profileImage = ImageComponent.obtain();
        profileIntroComponent.nameText = MarqueeTextDrawable.obtain();
        profileIntroComponent.roleText = MarqueeTextDrawable.obtain();
        profileIntroComponent.introText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object obj) {
        // Parent detach runs first, then the four profile slots are returned.
        super.onDetached(obj);
        ProfileIntroComponent profileIntroComponent = (ProfileIntroComponent) obj;
        ImageComponent.release(profileIntroComponent.profileImage);
        MarqueeTextDrawable.reinitialize(profileIntroComponent.nameText);
        MarqueeTextDrawable.reinitialize(profileIntroComponent.roleText);
        MarqueeTextDrawable.reinitialize(profileIntroComponent.introText);
    }
}
