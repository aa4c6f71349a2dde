/*
 * Supplies a DownloadAppCardComponent with eight drawing parts on attach: poster, icon and shadow
 * images, a colored right background, and four marquee texts for the title, two lines and a tag.
 * On detach each part is handed back to the class that produced it, in the same order it was
 * obtained.
 */
package com.tencent.qqlivetv.arch.component;

import app.lordato.LordaTo;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class DownloadAppCardComponentBinder extends LordaTo {

    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        DownloadAppCardComponent downloadAppCardComponent = (DownloadAppCardComponent) host;
        downloadAppCardComponent.posterImage = ImageComponent.obtain();
        downloadAppCardComponent.iconImage = ImageComponent.obtain();
        // rightBackground is the only part here from ColorDrawableView, so onDetached returns it
        // with ColorDrawableView.release rather than ImageComponent.release.
        downloadAppCardComponent.rightBackground = ColorDrawableView.obtain();
        downloadAppCardComponent.titleText = MarqueeTextDrawable.obtain();
        downloadAppCardComponent.firstLineText = MarqueeTextDrawable.obtain();
        downloadAppCardComponent.secondLineText = MarqueeTextDrawable.obtain();
        downloadAppCardComponent.tagText = MarqueeTextDrawable.obtain();
        downloadAppCardComponent.shadowImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        // The cast needs the same component type as onAttached, and the parent's detach has
        // already run before any part is returned.
        DownloadAppCardComponent downloadAppCardComponent = (DownloadAppCardComponent) host;
        ImageComponent.release(downloadAppCardComponent.posterImage);
        ImageComponent.release(downloadAppCardComponent.iconImage);
        ColorDrawableView.release(downloadAppCardComponent.rightBackground);
        MarqueeTextDrawable.reinitialize(downloadAppCardComponent.titleText);
        MarqueeTextDrawable.reinitialize(downloadAppCardComponent.firstLineText);
        MarqueeTextDrawable.reinitialize(downloadAppCardComponent.secondLineText);
        MarqueeTextDrawable.reinitialize(downloadAppCardComponent.tagText);
        ImageComponent.release(downloadAppCardComponent.shadowImage);
    }
}
