/*
 * Gives a LogoTextRectW80H80Component two images, two marquee texts and one ColorDrawableView on
 * attach, and returns all five on detach, each through the class that created it.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextRectW80H80Allocator extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        LogoTextRectW80H80Component component = (LogoTextRectW80H80Component) host;
        component.backgroundImage = ImageComponent.obtain();
        component.titleView = MarqueeTextDrawable.obtain();
        component.subtitleView = MarqueeTextDrawable.obtain();
        component.focusImage = ImageComponent.obtain();
        // badgeView is the only ColorDrawableView among these allocators, and it goes back through
        // ColorDrawableView.release, not ImageComponent.
        component.badgeView = ColorDrawableView.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        LogoTextRectW80H80Component component = (LogoTextRectW80H80Component) host;
        ImageComponent.release(component.backgroundImage);
        MarqueeTextDrawable.reinitialize(component.titleView);
        MarqueeTextDrawable.reinitialize(component.subtitleView);
        ImageComponent.release(component.focusImage);
        ColorDrawableView.release(component.badgeView);
    }
}
