package com.tencent.qqlivetv.detail.view;

import com.lanvenex.video.hive.BaseComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * The 147 by 140 logo-and-text rect: a badge picture with a caption. Its elements are handed in
 * by LogoTextW147H140RectBinder.
 */
public class LogoTextW147H140RectComponent extends BaseComponent {

    ImageComponent badgeImage;
    MarqueeTextDrawable captionText3;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(badgeImage, captionText3);
    }
}
