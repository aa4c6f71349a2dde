/*
 * Equips a CPLogoTextRectW408H97Component with eleven drawables on attach and returns them on
 * detach: seven from ImageComponent, two marquee texts and two AnimatedDrawableView instances. The
 * selected icon and cover images are separate objects from the plain icon and cover images, so
 * both pairs are obtained and both are released.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextRectW408H97Allocator extends LordaTo{
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        CPLogoTextRectW408H97Component component = (CPLogoTextRectW408H97Component) host;
        component.backgroundImage = ImageComponent.obtain();
        component.posterImage = ImageComponent.obtain();
        component.selectedIconImage = ImageComponent.obtain();
        component.selectedCoverImage = ImageComponent.obtain();
        component.iconImage = ImageComponent.obtain();
        component.coverImage = ImageComponent.obtain();
        component.primaryText = MarqueeTextDrawable.obtain();
        component.secondaryText = MarqueeTextDrawable.obtain();
        component.logoImage = ImageComponent.obtain();
        // maskImage and badgeImage both come from AnimatedDrawableView, so their release calls at
        // the end of onDetached stay on that class.
        component.maskImage = AnimatedDrawableView.obtain();
        component.badgeImage = AnimatedDrawableView.obtain();
    }

    @Override
    public void onDetached(Object host) {
        // The base detach runs before the eleven fields are handed back, in the order onAttached
        // filled them.
        super.onDetached(host);
        CPLogoTextRectW408H97Component component = (CPLogoTextRectW408H97Component) host;
        ImageComponent.release(component.backgroundImage);
        ImageComponent.release(component.posterImage);
        ImageComponent.release(component.selectedIconImage);
        ImageComponent.release(component.selectedCoverImage);
        ImageComponent.release(component.iconImage);
        ImageComponent.release(component.coverImage);
        MarqueeTextDrawable.reinitialize(component.primaryText);
        MarqueeTextDrawable.reinitialize(component.secondaryText);
        ImageComponent.release(component.logoImage);
        AnimatedDrawableView.release(component.maskImage);
        AnimatedDrawableView.release(component.badgeImage);
    }
}
