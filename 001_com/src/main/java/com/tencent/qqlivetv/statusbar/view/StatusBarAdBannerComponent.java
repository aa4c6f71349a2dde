/*
 * Draws a fixed 700 by 56 banner: a background and a banner image filling the box, a badge near
 * the bottom-right corner, and a shadow that reaches 20 past each edge and is the only focused
 * element. onCreate sets the background, badge and shadow drawables, and only the banner image
 * changes afterwards.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.ui.text.ImageComponent;
import layout.ComponentLayout;

public class StatusBarAdBannerComponent extends TVBaseComponent {
    ImageComponent bgCanvas;
    ImageComponent shadowCanvas;
    ImageComponent bannerImage;
    ImageComponent badgeImage;
    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        bgCanvas.setVisibleBounds(0, 0, 700, 56);
        bannerImage.setVisibleBounds(0, 0, 700, 56);
        shadowCanvas.setVisibleBounds(-20, -20, 720, 76);
        int badgeWidth = badgeImage.getDrawableWidth();
        int badgeHeight = badgeImage.getDrawableHeight();
        // The badge keeps its intrinsic size and sits 6 units in from the right and bottom edges
        // (700 - 694 and 56 - 50).
        badgeImage.setVisibleBounds(694 -  badgeWidth, 50 - badgeHeight, 694, 50);
        layoutSize.setMeasuredSize(700, 56);
    }

    public void setBannerImage(Drawable drawable) {
        if (!isCreated()) return;
        // The drawables are compared by reference, so passing the current one again skips the
        // redraw, and calls before onCreate are ignored.
        if (bannerImage.getDrawable() != drawable) {
            bannerImage.setDrawable(drawable);
            invalidate();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(bgCanvas, bannerImage, badgeImage, shadowCanvas);
        setFocusedElement(shadowCanvas);
        bgCanvas.setDrawable(getDrawable(R.drawable.ad_banner_bg));
        badgeImage.setDrawable(getDrawable(R.drawable.ad_banner_badge));
        shadowCanvas.setDrawable(getDrawable(R.drawable.ad_banner_shadow));
    }
}
